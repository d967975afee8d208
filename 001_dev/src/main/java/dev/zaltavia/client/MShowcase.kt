/*
 * Holds showcase settings: a cooldown, a per-message limit that defaults to 3, § colour codes for
 * chips and names, and warning texts that carry {max} and {sec} placeholders.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MShowcase {
    var enabled = true
    var cooldownSeconds = 10
    var maxPerMessage = 3
    var chipColor = "§b"
    var shinyChipColor = "§6"
    var pokeNameColor = "§e"
    var limitWarning = "§cแสดงได้ไม่เกิน {max} อย่างต่อข้อความ"
    var cooldownWarning = "§cรออีก {sec} วินาที ถึงจะอวดได้อีก"
    var itemLimitWarning = "§cแสดงไอเทมได้แค่ 1 ชิ้นต่อข้อความ"
}
