/*
 * When the progress in the shared view grows and the phase is ACTIVE both before and after, spawns
 * particles at each board in the player's dimension within 40 blocks. If any board qualified, it
 * then plays one sound.
 */
package dev.ixnedor.client

import dev.ixnedor.config.WqView

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2398
import net.minecraft.class_310

/**
 * Particle FX. On progress increase near a board: small sparks for normal
 * contributions, a bigger burst when crossing a 25% milestone, plus a sound.
 */
@Environment(EnvType.CLIENT)
object WqFx {
    /**
     * Maps progress to a quarter index from 0 to 4. For example, target 100 and progress 60 give
     * 240/100 = 2. A non-positive target returns 0, so a milestone never fires and nothing is
     * divided by zero.
     */
    private fun bucket(v: WqView, p: Long): Int =
        if (v.target <= 0) 0 else ((p * 4) / v.target).toInt().coerceIn(0, 4)

    fun onProgress(oldProgress: Long, oldPhase: String) {
        val v = ClientWqState.view
        if (oldPhase != "ACTIVE" || v.phase != "ACTIVE" || v.progress <= oldProgress) return
        val mc = class_310.method_1551()
        val level = mc.field_1687 ?: return
        val player = mc.field_1724 ?: return
        val dim = level.method_27983().method_29177().toString()
        // A milestone fires when the progress crosses into a higher quarter, for example from 20
        // to 30 of 100.
        val milestone = bucket(v, v.progress) > bucket(v, oldProgress)
        var spawned = false
        for (b in v.boards) {
            if (b.dim != dim) continue
            val dx = b.x - player.method_23317()
            val dy = b.y - player.method_23318()
            val dz = b.z - player.method_23321()
            // Comparing squared distances avoids a square root.
            if (dx * dx + dy * dy + dz * dz > 40.0 * 40.0) continue
            spawned = true
            val r = level.field_9229
            val n = if (milestone) 40 else 6
            repeat(n) {
                val spread = if (milestone) 0.35 else 0.02
                level.method_8406(
                    if (milestone) class_2398.field_11220 else class_2398.field_11207,
                    b.x + (r.method_43058() - 0.5) * 2.6, b.y + 0.8 + r.method_43058() * (b.scale * 2.2), b.z + (r.method_43058() - 0.5) * 2.6,
                    (r.method_43058() - 0.5) * spread, r.method_43058() * spread, (r.method_43058() - 0.5) * spread,
                )
            }
        }
        // The sound plays at most once per call, however many boards were close enough.
        if (spawned) if (milestone) WqSounds.milestone() else WqSounds.tickUp()
    }
}
