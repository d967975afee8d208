package dev.elvirix.client

import dev.elvirix.config.ImageMeta
import dev.elvirix.config.ImagePlacement
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_4184
import org.joml.Quaternionf
import org.joml.Vector3f
import kotlin.math.abs
import kotlin.math.max

/**
 * Side-effect-free geometry for the floating-image preview mode: orientation, world size and ray hits of placed
 * quads.
 */
@Environment(EnvType.CLIENT)
object ImageRenderMath {
    /** The preview quad's orientation: camera-facing for billboard, else fixed by yaw/pitch/roll. */
    fun orientation(p: ImagePlacement, camera: class_4184): Quaternionf =
        if (p.mode == "billboard") Quaternionf(camera.method_23767())
        else Quaternionf().rotationYXZ(
            Math.toRadians(-p.yaw.toDouble()).toFloat(),
            Math.toRadians(p.pitch.toDouble()).toFloat(),
            Math.toRadians(p.roll.toDouble()).toFloat(),
        )

    /** Quad world size from the image's true aspect: longer edge = [scale] blocks. */
    fun quadSize(meta: ImageMeta?, scale: Float): Pair<Float, Float> {
        val w = max(1, meta?.width ?: 1)
        val h = max(1, meta?.height ?: 1)
        return if (w >= h) scale to (scale * h / w) else (scale * w / h) to scale
    }

    /**
     * Text-mode lines and their pixel size (the widest line's width, each line 10 px tall).
     */
    fun textLines(text: String): List<class_2561> = ImageTextParse.lines(text)
    fun textPxSize(lines: List<class_2561>): Pair<Int, Int> {
        val tr = class_310.method_1551().field_1772
        val w = max(1, lines.maxOf { tr.method_27525(it) })
        return w to lines.size * 10
    }

    /**
     * The hash being shown right now: with blank text and at least two slides, the slideshow frame for the current
     * time; otherwise the fixed [ImagePlacement.hash], or the first slide when the hash is blank.
     */
    fun currentHash(p: ImagePlacement): String {
        val slides = p.slideshow
        if (p.text.isBlank() && slides.size >= 2) {
            val frameMs = (p.slideSeconds.coerceAtLeast(1f) * 1000).toLong()
            val idx = ((System.currentTimeMillis() / frameMs) % slides.size).toInt()
            return slides[idx]
        }
        return p.hash.ifBlank { slides.firstOrNull() ?: "" }
    }

    /** Effective world size: the rasterised text size in text mode, else the current hash's aspect. */
    fun sizeOf(p: ImagePlacement): Pair<Float, Float> {
        if (p.text.isBlank()) return quadSize(ImageClientState.metaFor(currentHash(p)), p.scale)
        val c = ImageTextParse.cached(p.text)
        val w = c.widthPx
        val h = c.heightPx
        return if (w >= h) p.scale to (p.scale * h / w) else (p.scale * w / h) to p.scale
    }

    /** The quad's outward normal (local +Z in world space). */
    fun normal(quat: Quaternionf): class_243 {
        val n = quat.transform(Vector3f(0f, 0f, 1f))
        return class_243(n.x.toDouble(), n.y.toDouble(), n.z.toDouble())
    }

    /**
     * Ray vs. placed-quad hit: the hit distance along the ray from [origin] in unit [dir], or null on a miss, a hit
     * too close to or behind the origin, or a hit beyond [maxDist].
     */
    fun rayHit(p: ImagePlacement, camera: class_4184, origin: class_243, dir: class_243, maxDist: Double): Double? {
        val (qw, qh) = sizeOf(p)
        val quat = orientation(p, camera)
        val n = normal(quat)
        val center = class_243(p.x, p.y, p.z)
        val denom = dir.method_1026(n)
        if (abs(denom) < 1e-4) return null // parallel to the quad's plane
        val t = center.method_1020(origin).method_1026(n) / denom
        if (t <= 0.05 || t > maxDist) return null
        val hit = origin.method_1019(dir.method_1021(t))
        // Local-plane bounds so off-quad hits don't count.
        val rightV = quat.transform(Vector3f(1f, 0f, 0f))
        val upV = quat.transform(Vector3f(0f, 1f, 0f))
        val rel = hit.method_1020(center)
        val lu = rel.field_1352 * rightV.x + rel.field_1351 * rightV.y + rel.field_1350 * rightV.z
        val lv = rel.field_1352 * upV.x + rel.field_1351 * upV.y + rel.field_1350 * upV.z
        return if (abs(lu) <= qw / 2 && abs(lv) <= qh / 2) t else null
    }
}
