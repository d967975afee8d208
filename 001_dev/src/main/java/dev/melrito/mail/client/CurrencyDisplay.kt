package dev.melrito.mail.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332

/**
 * Currency icon renderer. Maps a currency id like "huataewmonmail:pokedollars" to the GUI png
 * at assets/huataewmonmail/textures/gui/currency/<id>.png, for the ids listed in [known] only;
 * for anything else callers fall back on their own placeholder.
 */
@Environment(EnvType.CLIENT)
object CurrencyDisplay {

    private const val MOD = "huataewmonmail"

    private val known = setOf(
        "pokedollars",   // pokemon
        "bosscoin",      // boss
        "huataewdollars",
        "huataewdollar",
        "eventcoin",     // event
    )

    /** Strip any namespace prefix and lowercase for icon lookup. */
    private fun value(id: String?): String {
        val raw = id ?: ""
        return raw.substringAfter(':').lowercase()
    }

    /** Draw the icon at (x, y) sized [size]². Returns true if drawn, false otherwise. */
    fun draw(g: class_332, id: String?, x: Int, y: Int, size: Int): Boolean {
        val v = value(id)
        if (v !in known) return false
        g.method_25293(
            class_2960.method_60655(MOD, "textures/gui/currency/$v.png"),
            x, y, size, size, 0f, 0f, 21, 21, 21, 21,
        )
        return true
    }
}
