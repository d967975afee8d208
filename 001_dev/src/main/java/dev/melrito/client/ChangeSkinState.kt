package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Transient state for the in-menu Change Skin screen. */
@Environment(EnvType.CLIENT)
object ChangeSkinState {
    var lastName: String = ""   // last name the user set (prefill)
    var status: String = ""
    var keepOpen: Boolean = false
}
