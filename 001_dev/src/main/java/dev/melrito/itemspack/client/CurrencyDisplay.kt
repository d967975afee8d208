/*
 * Turns a currency id into a display name and, for known ids, draws its icon; both go through
 * value(), so they share one fallback.
 */
package dev.melrito.itemspack.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object CurrencyDisplay {
    private const val MOD = "huataewmonitemspack"
    private val known = setOf("pokedollars", "bosscoin", "huataewdollars", "huataewdollar", "eventcoin")

    fun name(id: String?): String {
        val l = value(id)
        return if (l.isBlank()) "Money" else l.replaceFirstChar { it.uppercase() }
    }

    /**
     * A null or blank id falls back to the first listed currency, and the namespace is dropped, so
     * "x:BossCoin" gives "bosscoin".
     */
    private fun value(id: String?): String =
        (id?.takeIf { it.isNotBlank() }
            ?: PackClientState.currencies.firstOrNull()?.id
            ?: "")
                .substringAfter(':')
                .lowercase()

    fun draw(ctx: class_332, id: String?, x: Int, y: Int, size: Int): Boolean {
        val icon = value(id)
        // False tells the caller no icon was drawn.
        if (icon !in known) return false
        val png = class_2960.method_60655(MOD, "textures/gui/currency/$icon.png")
        // Draws the whole 21x21 texture, scaled to size by size.
        ctx.method_25293(png, x, y, size, size, 0f, 0f, 21, 21, 21, 21)
        return true
    }
}
