/*
 * Holds one schedule entry: an id, a switch, an interval in minutes that defaults to 15, a message
 * list and a random flag.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MSchedule {
    var id = "entry"
    var enabled = true
    var intervalMinutes = 15
    var messages: MutableList<String> = mutableListOf()
    var random = false
}
