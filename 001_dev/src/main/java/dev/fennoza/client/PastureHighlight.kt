/*
 * Keeps a list of temporary markers and draws each as a pulsing outline box two blocks tall. add
 * stamps a block position with the current dimension id and a deadline ten seconds ahead. The
 * AFTER_TRANSLUCENT callback first drops expired marks, then draws only those in the current
 * dimension, offset by the camera position. The marks list is shared by add and the callback.
 * register adds a new callback each time it is called, so a second call would draw every box
 * twice.
 */
package dev.fennoza.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1921
import net.minecraft.class_2338
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4588
import kotlin.math.abs
import kotlin.math.sin

/**
 * Highlight พิกัด Worker บนโลก (ชั่วคราว)
 * วาดกล่อง outline ในกล้อง
 */
@Environment(EnvType.CLIENT)
object PastureHighlight {

    /**
     * until is an absolute System.currentTimeMillis deadline; dim is compared as a plain string.
     */
    private data class Mark(val pos: class_2338, val dim: String, val until: Long)
    private val marks = ArrayList<Mark>()

    private const val DURATION_MS = 10_000L // 10 วินาที

    fun add(x: Int, y: Int, z: Int) {
        // If field_1687 is null the mark is discarded, not queued.
        val world = class_310.method_1551().field_1687 ?: return
        marks.add(Mark(class_2338(x, y, z), world.method_27983().method_29177().toString(),
            System.currentTimeMillis() + DURATION_MS))
    }

    fun register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register { ctx ->
            if (marks.isEmpty()) return@register
            val now = System.currentTimeMillis()
            // The strict < keeps a mark through the millisecond of its deadline.
            marks.removeIf { it.until < now }
            // Checked again so buffer setup is skipped when every mark has just expired.
            if (marks.isEmpty()) return@register
            val world = class_310.method_1551().field_1687 ?: return@register
            val dim = world.method_27983().method_29177().toString()
            val cam = ctx.camera().method_19326()
            val matrices = ctx.matrixStack() ?: return@register
            val consumers = ctx.consumers() ?: return@register
            val buf = consumers.getBuffer(class_1921.method_23594())
            // abs(sin) lies in 0..1, so alpha runs 150..240 and the clamp never binds; the period
            // is π·320 ≈ 1005 ms, about one pulse per second.
            val pulse = (150 + 90 * abs(sin(now / 320.0))).toInt().coerceIn(70, 255)

            for (m in marks) {
                // Marks from another dimension stay in the list until they expire, and show again
                // if the player returns in time.
                if (m.dim != dim) continue
                matrices.method_22903()
                // Subtracting the camera position puts the box origin at the block's minimum
                // corner relative to the camera.
                matrices.method_22904(m.pos.method_10263() - cam.field_1352, m.pos.method_10264() - cam.field_1351, m.pos.method_10260() - cam.field_1350)
                // กล่อง 1×2×1: แกน x,z (0..1), y = (0..2)
                drawBox(matrices, buf, 0f, 0f, 0f, 1f, 2f, 1f, 102, 230, 255, pulse)
                // Each push is paired with this pop so translations do not pile up across marks.
                matrices.method_22909()
            }
        }
    }

    /** เส้น outline ทั้ง 12 เส้นของกล่อง */
    private fun drawBox(matrices: class_4587, buf: class_4588,
                        x1: Float, y1: Float, z1: Float,
                        x2: Float, y2: Float, z2: Float,
                        r: Int, g: Int, b: Int, a: Int) {
        val e = matrices.method_23760()
        fun line(ax: Float, ay: Float, az: Float, bx: Float, by: Float, bz: Float) {
            var dx = bx - ax; var dy = by - ay; var dz = bz - az
            // The floor on len avoids dividing by zero when both endpoints coincide.
            val len = kotlin.math.sqrt(dx * dx + dy * dy + dz * dz).coerceAtLeast(0.0001f)
            dx /= len; dy /= len; dz /= len
            // Both vertices of a segment carry the same unit direction as their normal.
            buf.method_56824(e, ax, ay, az).method_1336(r, g, b, a).method_60831(e, dx, dy, dz)
            buf.method_56824(e, bx, by, bz).method_1336(r, g, b, a).method_60831(e, dx, dy, dz)
        }
        // ฐานล่าง
        line(x1, y1, z1, x2, y1, z1); line(x2, y1, z1, x2, y1, z2)
        line(x2, y1, z2, x1, y1, z2); line(x1, y1, z2, x1, y1, z1)
        // ฐานบน
        line(x1, y2, z1, x2, y2, z1); line(x2, y2, z1, x2, y2, z2)
        line(x2, y2, z2, x1, y2, z2); line(x1, y2, z2, x1, y2, z1)
        // เสา 4 มุม
        line(x1, y1, z1, x1, y2, z1); line(x2, y1, z1, x2, y2, z1)
        line(x2, y1, z2, x2, y2, z2); line(x1, y1, z2, x1, y2, z2)
    }
}
