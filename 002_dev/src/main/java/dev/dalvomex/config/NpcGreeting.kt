/*
 * Greeting defaults: disabled, 5-block range, 120-second cooldown.
 */
package dev.dalvomex.config

/** การทักเมื่อผู้เล่นเดินเข้าใกล้ */
class NpcGreeting {
    var enabled: Boolean = false
    var message: String = ""
    var rangeBlocks: Int = 5
    var cooldownSeconds: Int = 120
}
