/*
 * Holds one search hit for a shop listing with its coordinates, price and stock, plus creature
 * details used when kind marks a Pokémon. Its tooltip comes from an MpListingDto built from these
 * fields.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561

/** One search hit. */
@Environment(EnvType.CLIENT)
class MpSearchDto(
    val key: String, val shopName: String, val ownerName: String,
    val x: Int, val y: Int, val z: Int,
    val display: String, val price: Double, val count: Int, val stock: Int,
    val itemSnbt: String,
    val kind: String = "ITEM",
    val species: String = "", val level: Int = 0, val shiny: Boolean = false,
    val gender: String = "", val nature: String = "", val ability: String = "", val ha: Boolean = false,
    val ivs: List<Int> = emptyList(), val unbreed: Boolean = false
) {
    /**
     * True only for the exact, case-sensitive kind "POKEMON"; the default "ITEM" gives false.
     */
    val pokemon get() = kind == "POKEMON"
    /**
     * Builds a throwaway MpListingDto from this hit's fields, with empty strings in the positions
     * this class has no data for, and returns that object's tooltip.
     */
    fun tooltip(): List<class_2561> = MpListingDto(
        "", kind, itemSnbt, count, display, "", price, stock, "",
        species, level, shiny, gender, nature, ability, ha, ivs, unbreed).tooltip()
}
