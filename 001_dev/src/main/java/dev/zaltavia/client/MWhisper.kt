/*
 * Holds the mutable whisper settings: incoming and outgoing templates with {prefix}, {name} and
 * {message} placeholders, a message color, and a shared sound and volume.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Whisper chat formats and notification sound settings. */
@Environment(EnvType.CLIENT)
class MWhisper {
    var enabled = true
    var formatIncoming = "{prefix} §f{name} §dกระซิบหาคุณ §8» {message}"
    var formatOutgoing = "§dกระซิบหา {prefix} §f{name} §8» {message}"
    var messageColor = "§7"
    var sound = "minecraft:block.note_block.pling"
    var soundVolume = 0.7f
    /**
     * Only the pitch differs between incoming and outgoing whispers.
     */
    var soundPitchIncoming = 1.7f
    var soundPitchOutgoing = 1.2f
}
