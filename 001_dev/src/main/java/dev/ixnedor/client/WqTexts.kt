package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Server-synced UI strings. The FALLBACK is always the hardcoded
 *  default, so overriding a key only changes that one label — everything else is untouched. */
@Environment(EnvType.CLIENT)
object WqTexts {
    /** The live string for [key], or [def] if it isn't overridden (or is blank). */
    fun t(key: String, def: String): String = ClientWqState.view.texts[key]?.takeIf { it.isNotBlank() } ?: def
}
