package dev.nordebex.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332

/** Cobblemon's bundled type-icon strip (cobblemon/textures/gui/types_small.png).
 *  Sheet is 18 cells of 18x18, ordered:
 *  normal, fire, water, grass, electric, ice, fighting, poison, ground, flying,
 *  psychic, bug, rock, ghost, dragon, dark, steel, fairy. */
@Environment(EnvType.CLIENT)
object TypeSprite {

    private val SHEET = class_2960.method_60655("cobblemon", "textures/gui/types_small.png")
    private const val CELL = 18
    private const val SHEET_W = 324
    private const val SHEET_H = 18

    private val ORDER = listOf(
        "normal", "fire", "water", "grass", "electric", "ice",
        "fighting", "poison", "ground", "flying", "psychic", "bug",
        "rock", "ghost", "dragon", "dark", "steel", "fairy",
    )

    fun draw(c: class_332, element: String, x: Int, y: Int, size: Int) {
        val i = ORDER.indexOf(element.lowercase())
        if (i < 0) return

        c.method_25293(
            SHEET,
            x,
            y,
            size,
            size,
            (i * CELL).toFloat(),
            0f,
            CELL,
            CELL,
            SHEET_W,
            SHEET_H,
        )
    }
}
