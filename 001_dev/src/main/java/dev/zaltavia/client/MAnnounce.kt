/*
 * Holds announcement settings: scheduled and spawn switches, lists of MSchedule and MCategory
 * entries, and a string-to-string dimensionNames map.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MAnnounce {
    var scheduleEnabled = true
    var spawnEnabled = true
    var schedules: MutableList<MSchedule> = mutableListOf()
    var categories: MutableList<MCategory> = mutableListOf()
    var dimensionNames: MutableMap<String, String> = mutableMapOf()
}
