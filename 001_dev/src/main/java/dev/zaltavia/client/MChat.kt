/*
 * Holds chat settings: a format with {prefix}, {name} and {message} placeholders, and a § colour
 * code.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MChat {
    var enabled = true
    var format = "{prefix} {name} §7» {message}"
    var messageColor = "§f"
    var notifyOtherMods = true
}
