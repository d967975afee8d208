/*
 * Holds one gacha machine's settings: its block position, key item, animation, timing, display
 * scale and offset values, and its reward pool. posKey joins dimension and coordinates into one
 * string, and effectiveChances maps each reward id to a chance.
 */
package dev.garbevan.config

import java.util.UUID

data class Gacha(
    var id: String = UUID.randomUUID().toString(),
    var name: String = "Gacha",
    var dimension: String = "minecraft:overworld",
    var x: Int = 0,
    var y: Int = 0,
    var z: Int = 0,
    var keyItemNbt: String = "",
    var autoAnimation: Boolean = true,
    var animationCommand: String = "",
    var revealSeconds: Double = 3.0,
    var cooldownSeconds: Double = 0.0,
    var itemScale: Double = 1.0,
    var pokemonScale: Double = 1.0,
    var rewardYOffset: Double = 0.0,
    var nameYOffset: Double = 0.0,
    var animDurationMs: Long = 0L,
    var pool: MutableList<RewardEntry> = mutableListOf()
) {
    fun posKey(): String = "$dimension;$x;$y;$z"

    /** Chances negativas dividem igualmente o que falta para 100 entre si. */
    fun effectiveChances(): Map<String, Double> {
        val explicitSum = pool.filter { it.chance >= 0.0 }.sumOf { it.chance }
        val autoCount = pool.count { it.chance < 0.0 }
        // Example: explicit chances 50, -1, -1 give explicitSum 50 and autoEach 25; explicit sums
        // above 100 leave auto entries at 0.
        val autoEach = if (autoCount == 0) 0.0 else (100.0 - explicitSum).coerceAtLeast(0.0) / autoCount
        // A repeated reward id keeps only the last entry's chance.
        return pool.associate { it.id to (if (it.chance >= 0.0) it.chance else autoEach) }
    }
}
