/*
 * Samples a time-sorted key list by clamping to the end keys outside their range, finding the
 * surrounding pair with a linear scan, then blending that pair by the left key's interp mode:
 * held, Catmull-Rom, or linear for any other value.
 */
package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** An animation channel: keyframes over time, sampled into an (x, y, z) triple. */
@Environment(EnvType.CLIENT)
public class BbChannel(public val keys: List<BbKey>) {
    /** Sample at time [t] into [out] — `out[0..2]` get xyz. */
    public fun sample(t: Float, out: FloatArray) {
        if (keys.isEmpty()) { out[0] = 0f; out[1] = 0f; out[2] = 0f; return }
        if (keys.size == 1 || t <= keys.first().time) { copy(keys.first(), out); return }
        if (t >= keys.last().time) { copy(keys.last(), out); return }

        var i = 0
        // Stops at the last key with time <= t; since t is below the last key's time here, keys[i
        // + 1] always exists.
        while (i < keys.size - 1 && keys[i + 1].time <= t) i++
        val a = keys[i]
        val b = keys[i + 1]
        val span = b.time - a.time
        // With a at 1, b at 3 and t at 2, f is 0.5; a zero span gives 0.
        val f = if (span <= 0f) 0f else (t - a.time) / span

        when (a.interp) {
            "step" -> copy(a, out)
            "catmullrom" -> {
                // At either end, the missing neighbour is replaced by the segment's own endpoint.
                val p0 = keys[if (i - 1 >= 0) i - 1 else i]
                val p3 = keys[if (i + 2 < keys.size) i + 2 else i + 1]
                out[0] = catmull(p0.x, a.x, b.x, p3.x, f)
                out[1] = catmull(p0.y, a.y, b.y, p3.y, f)
                out[2] = catmull(p0.z, a.z, b.z, p3.z, f)
            }
            else /* linear */ -> {
                out[0] = a.x + (b.x - a.x) * f
                out[1] = a.y + (b.y - a.y) * f
                out[2] = a.z + (b.z - a.z) * f
            }
        }
    }

    private fun copy(k: BbKey, out: FloatArray) { out[0] = k.x; out[1] = k.y; out[2] = k.z }

    /**
     * Uniform Catmull-Rom: returns p1 at f=0 and p2 at f=1.
     */
    private fun catmull(p0: Float, p1: Float, p2: Float, p3: Float, f: Float): Float {
        val f2 = f * f
        val f3 = f2 * f
        return 0.5f * (2f * p1 + (-p0 + p2) * f +
            (2f * p0 - 5f * p1 + 4f * p2 - p3) * f2 +
            (-p0 + 3f * p1 - 3f * p2 + p3) * f3)
    }
}
