/*
 * Holds settings for one announcement category: an id, a switch, label and message text, and a
 * throttle in seconds.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MCategory {
    var id: String = "shiny"
    var enabled = true
    var label: String = ""
    var message: String = ""
    var throttleSeconds = 20
}
