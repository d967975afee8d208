/*
 * Client-side record for one trade entry that carries item fields and Pokemon fields together;
 * tooltip forwards the Pokemon fields with the require flag to NpcPokeCard.lines.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

@Environment(EnvType.CLIENT)
class NpcTradeEntryDto(
    val kind: String,        // e.g. ITEM, POKEMON
    val count: Int,
    val amount: Double,
    val display: String,
    val itemSnbt: String,
    val species: String,
    val level: Int,
    val shiny: Boolean,
    val form: String = "",
    val ha: Boolean = false,
    val perfectIvs: Int = 0,
    val unbreed: Boolean = false,
) {
    /**
     * The match is exact and case-sensitive, so a kind of "pokemon" gives false.
     */
    val pokemon: Boolean get() = kind == "POKEMON"

    /** Tooltip lines for a Pokemon entry. */
    fun tooltip(require: Boolean): List<class_2561> = NpcPokeCard.lines(
        species, form, level, shiny, ha, perfectIvs, unbreed, require,
    )
}
