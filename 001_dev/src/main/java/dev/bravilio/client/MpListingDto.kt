/*
 * Holds one listing's fields on the client and turns its Pokémon fields into display text.
 * headLine builds the title line, and tooltip stacks that title with optional shiny, ability,
 * nature, IV and unbreed lines through the addLine helper.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_5251

@Environment(EnvType.CLIENT)
class MpListingDto(
    val id: String,
    val kind: String,
    val itemSnbt: String,
    val count: Int,
    val display: String,
    val subtitle: String,
    val price: Double,
    val stock: Int,
    val note: String,
    val species: String = "",
    val level: Int = 0,
    val shiny: Boolean = false,
    val gender: String = "",
    val nature: String = "",
    val ability: String = "",
    val ha: Boolean = false,
    val ivs: List<Int> = emptyList(),
    val unbreed: Boolean = false
) {
    val pokemon: Boolean get() = kind == "POKEMON"
    /**
     * Pokémon listings are never sold out; other listings are sold out once stock cannot cover one
     * bundle of count items, e.g. stock 3 with count 5.
     */
    val soldOut: Boolean get() = !pokemon && stock < count

    fun headLine(): String {
        // Only the first letter of gender decides the symbol, so "male", "M" or "m" all give the
        // male sign, and anything else, including an empty string, gives none.
        val g = when (gender.uppercase().take(1)) { "M" -> " §b♂"; "F" -> " §d♀"; else -> "" }
        return "§f$species$g §8· §7Lv.$level"
    }

    fun tooltip(): List<class_2561> {
        val l = ArrayList<class_2561>()
        l.addLine(headLine())
        if (shiny) l.addLine("§6✦ SHINY")
        if (ability.isNotBlank()) l.addLine("§7Ability: §f$ability" + if (ha) " §6(HA)" else "")
        if (nature.isNotBlank()) l.addLine("§7Nature: §f$nature")
        // IVs are shown only when exactly six values are present. Each value pairs by index with a
        // stat name and an RGB colour from the two lists below.
        if (ivs.size == 6) {
            val names = listOf("Hp", "Atk", "Def", "Sp.Atk", "Sp.Def", "Speed")
            val cols = listOf(0x4CC94C, 0xE34B3B, 0xF5E03C, 0xA45FD6, 0xF0922E, 0x4F9FE0)
            for (i in 0..5) l.add(class_2561.method_43470("${names[i]}: ${ivs[i]}").method_27694 { it.method_27703(class_5251.method_27717(cols[i])) })
        }
        if (unbreed) l.addLine("§cUnbreed")
        return l
    }
}

private fun ArrayList<class_2561>.addLine(s: String) {
    this.add(class_2561.method_43470(s))
}
