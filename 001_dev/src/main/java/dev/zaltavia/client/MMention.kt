/*
 * Holds mention alert settings: title and subtitle texts, with a {player} placeholder in the
 * title, a sound with volume and pitch, a cooldown in seconds, and fade timings in ticks.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MMention {
    var enabled = true
    var title = "§e{player}"
    var subtitle = "§fกำลังเรียกหาคุณ"
    var sound = "minecraft:block.note_block.bell"
    var soundVolume = 0.8f
    var soundPitch = 1.2f
    var cooldownSeconds = 15
    var fadeInTicks = 5
    var stayTicks = 40
    var fadeOutTicks = 10
}
