package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Holds which animation a mob is currently playing and when it started, so the
 * animation time can be derived from the wall clock.
 */
@Environment(EnvType.CLIENT)
class BbAnimPlayer(private val idleName: String = "idle") {
    private var current: String = idleName
    private var startedAt: Long = System.currentTimeMillis()
    /** animation -> the animation it hands off to when it plays out (e.g. out_run -> idle). */
    var chain: Map<String, String> = emptyMap()

    fun play(name: String) { current = name; startedAt = System.currentTimeMillis() }

    fun currentName(): String = current

    /** Seconds elapsed since the current animation started. */
    fun elapsed(): Float = (System.currentTimeMillis() - startedAt) / 1000f

    /**
     * Resolve the animation to render. Falls back to idle when [current] is missing;
     * when [current] PLAYS OUT (non-looping, time null past its end) it advances to
     * [chain]'s next animation (e.g. out_run -> idle) instead of snapping to idle.
     */
    fun resolve(model: BbAnimatedModel): Pair<BbAnimation, Float>? {
        val now = (System.currentTimeMillis() - startedAt) / 1000f
        val anim = model.animations[current.lowercase()]
        if (anim == null) {
            if (current != idleName) play(idleName) // animation missing -> snap to idle once
            return null
        }
        val t = anim.timeFor(now)
        if (t == null) { // finished -> hand off along the chain (out_run -> idle)
            val next = chain[current.lowercase()] ?: idleName
            if (current != next) { play(next); return resolve(model) }
            if (current != idleName) { play(idleName); return resolve(model) } // last link -> idle
            return null // idle playing out / missing -> static rest pose
        }
        return anim to t
    }
}
