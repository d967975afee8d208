package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * A named animation clip.
 *
 * @property markerTime optional marker time (seconds) within the clip; `null` when there is none.
 */
@Environment(EnvType.CLIENT)
public class BbAnimation(
    public val name: String,
    public val length: Float,
    public val loop: BbLoop,
    public val bones: Map<String, BbBoneAnim>,
    public val markerTime: Float? = null,
) {
    /**
     * Local time (seconds) to sample at [elapsed] seconds into the clip, or `null` when a
     * `ONCE` clip has finished. `LOOP` wraps, `HOLD` clamps to [length].
     */
    public fun timeFor(elapsed: Float): Float? = when {
        length <= 0f -> 0f
        loop == BbLoop.LOOP -> elapsed % length
        elapsed < length -> elapsed
        loop == BbLoop.HOLD -> length
        else -> null
    }
}
