/*
 * Builds colour-coded client tooltip lines from a Pokemon's species, form, level and flags: a
 * header line, then one line per set flag.
 */
package dev.dalvomex.client

import java.util.Locale

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

/** Builds readable Pokemon stat lines for tooltips. */
@Environment(EnvType.CLIENT)
object NpcPokeCard {
    fun lines(
        species: String,
        form: String,
        level: Int,
        shiny: Boolean,
        hiddenAbility: Boolean,
        perfectIvs: Int,
        unbreed: Boolean,
        require: Boolean,
    ): List<class_2561> {
        val out = ArrayList<class_2561>()
        // A blank species shows as "?"; otherwise only the first character is upper-cased, so
        // "pikachu" becomes "Pikachu".
        val sp = species.ifBlank { "?" }.let { it.replaceFirstChar { c -> c.uppercase(Locale.ROOT) } }
        // When require is true, this suffix goes on both the level and IV lines.
        val r = if (require) " §7ขึ้นไป" else ""
        // The level part is omitted when level is zero or negative.
        out.add(class_2561.method_43470((if (shiny) "§e★ " else "") + "§f$sp" +
            if (level > 0) " §8· §7Lv.§f$level$r" else ""))
        if (form.isNotBlank()) out.add(class_2561.method_43470("§7Form: §f$form"))
        if (shiny) out.add(class_2561.method_43470("§6✦ SHINY"))
        if (hiddenAbility) out.add(class_2561.method_43470("§7Ability: §f Hidden §6(HA)"))
        // A value of 3 renders as 3/6.
        if (perfectIvs > 0) out.add(class_2561.method_43470("§7IV: §f$perfectIvs§7/6 ตัวสูงสุด$r"))
        if (unbreed) out.add(class_2561.method_43470("§cUnbreed"))
        if (require) out.add(class_2561.method_43470("§8ต้องมีในทีมตอนแลก"))
        return out
    }
}
