/*
 * Draws every saved placement in the player's current dimension into the world each frame, plus a
 * translucent preview of the placement being edited. The render callback culls placements by
 * distance from the camera, then passes each one to drawPlacement. drawPlacement sets up a
 * camera-relative matrix, works out lighting and alpha, and draws either a text block or a
 * textured quad, with an outline when editing. During a slideshow change, drawTransition draws the
 * outgoing and incoming slides instead of the normal quad. drawPlacement pushes the matrix stack
 * once and pops it once, and every helper it calls restores any level it pushes.
 */
package dev.elvirix.client

import dev.elvirix.config.ImagePlacement
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1921
import net.minecraft.class_1944
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_638
import net.minecraft.class_765
import net.minecraft.class_7833
import kotlin.math.sqrt

/**
 * วาดรูปทั้งหมดแบบ 3D หลัง entities (WorldRenderEvents.AFTER_ENTITIES) — แสงตามบล็อก/ท้องฟ้าหรือ fullbright,
 * opacity, หันตาม, และ outline ตอนแก้ไข (สีตามสถานะ hover/lock/drag)
 *
 * ระหว่าง slide transition ของ slideshow วาดรูป prev+cur พร้อม scale/offset ตามเอฟเฟกต์
 * — ไม่ทำตอน ghost (preview) / text
 */
@Environment(EnvType.CLIENT)
object ImageWorldRenderer {

    fun register() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            val client = class_310.method_1551()
            val world = client.field_1687 ?: return@register
            val camera = ctx.camera()
            // Runs before the empty-manifest exit, so the edit controller is updated every frame
            // while a world is loaded.
            ImageEditController.frameTick(camera)

            val placements = ImageClientState.manifest.placements
            // When nothing is placed and nothing is being placed, the frame is skipped. A ghost
            // can exist only while placing is set.
            if (placements.isEmpty() && ImageClientState.placing == null) return@register

            val dimNow = world.method_27983().method_29177().toString()
            val cam = ctx.camera().method_19326()
            val matrices = ctx.matrixStack() ?: return@register
            val consumers = ctx.consumers() ?: return@register
            val maxDist = ImageClientState.manifest.renderDistance

            for (p in placements) {
                if (p.dimension != dimNow) continue
                val dx = p.x - cam.field_1352; val dy = p.y - cam.field_1351; val dz = p.z - cam.field_1350
                // The cull radius grows with the placement's scale, and squared distances are
                // compared so no square root is needed. With renderDistance 64 and scale 4 the
                // limit is 68, so an offset of (60, 0, 40) gives 5200, which is more than 4624,
                // and that placement is skipped.
                val cull = maxDist + p.scale
                if (dx * dx + dy * dy + dz * dz > cull * cull) continue
                drawPlacement(client, world, camera, matrices, consumers, p, cam.field_1352, cam.field_1351, cam.field_1350, ghostAlpha = null)
            }

            // ghost (preview ของรูปที่กำลังวาง)
            val ghost = ImageEditController.ghost
            if (ghost != null && ghost.dimension == dimNow) {
                // The ghost is drawn after all placements with a fixed alpha of 0.45. That alpha
                // also blocks slide transitions and the edit outline for the ghost.
                drawPlacement(client, world, camera, matrices, consumers, ghost, cam.field_1352, cam.field_1351, cam.field_1350, ghostAlpha = 0.45f)
            }
        }
    }

    /**
     * Draws one placement centred on its position. qw and qh are the full quad size, so every quad
     * and outline receives half-extents.
     */
    private fun drawPlacement(
        client: class_310, world: class_638, camera: class_4184, matrices: class_4587,
        consumers: class_4597, p: ImagePlacement, camX: Double, camY: Double, camZ: Double,
        ghostAlpha: Float?
    ) {
        val isText = p.text.isNotBlank()
        // Text placements never look up a texture, so entry stays null for them.
        val entry = if (isText) null else ImageTextureCache.get(ImageRenderMath.currentHash(p))
        val (qw, qh) = ImageRenderMath.sizeOf(p)
        val quat = ImageRenderMath.orientation(p, camera)

        matrices.method_22903()
        // The matrix stack is relative to the camera, so the placement is translated by its offset
        // from the camera, not by its absolute position.
        matrices.method_22904(p.x - camX, p.y - camY, p.z - camZ)
        matrices.method_22907(quat)

        // Without fullbright, the block and sky light are read at a point 0.51 blocks along the
        // vector returned by ImageRenderMath.normal(quat) and packed into one light value.
        val light = if (p.fullbright) 0xF000F0 else {
            val n = ImageRenderMath.normal(quat)
            val bp = class_2338.method_49637(p.x + n.field_1352 * 0.51, p.y + n.field_1351 * 0.51, p.z + n.field_1350 * 0.51)
            class_765.method_23687(world.method_8314(class_1944.field_9282, bp), world.method_8314(class_1944.field_9284, bp))
        }
        // Clamping to at least 10 keeps even an opacity of 0 faintly visible. A ghost at 0.45
        // gives an alpha of 114.
        val alpha = ((ghostAlpha ?: p.opacity) * 255).toInt().coerceIn(10, 255)
        val billboard = p.mode == "billboard"  // หันตามกล้องเสมอ → วาดสองหน้า
        if (isText)
            drawTextBlock(client, matrices, consumers, p, qw, alpha, light, billboard)
        else {
            // ระหว่าง transition วาดรูป prev+cur แทน (ghost/ถ้าโหลดไม่พร้อม → วาดแบบธรรมดา)
            val transitioned = ghostAlpha == null
                && drawTransition(matrices, consumers, p, alpha, light, billboard)
            // Falls back to the plain quad when no transition was drawn. If the current texture is
            // not cached yet, nothing is drawn.
            if (!transitioned && entry != null)
                drawQuad(matrices, consumers, entry.frameNow(), qw / 2, qh / 2, alpha, light, p.doubleSided || billboard)
        }

        // outline ตอนแก้ไข — สีตามสถานะ:
        // เหลือง=hover, ขาว=ปกติ, แดงจาง=ล็อค, แดง=ล็อค+hover, เขียว=กำลังลาก
        if (ghostAlpha == null && ImageClientState.editMode && ImageClientState.canEdit
            && client.field_1755 == null) {
            val hovered = ImageEditController.hoveredId == p.id
            val dragged = ImageEditController.draggingId == p.id
            // The checks are ordered so that dragging wins over locking, and locked-and-hovered
            // wins over plain hover.
            val color = when {
                dragged -> 0xFF55FF55.toInt()
                p.locked && hovered -> 0xFFFF7766.toInt()
                p.locked -> 0x55FF8888
                hovered -> 0xFFFFD24D.toInt()
                else -> 0x66FFFFFF
            }
            // The outline is drawn only in edit mode, with edit rights, and while
            // client.field_1755 is null.
            drawOutline(matrices, consumers, qw / 2, qh / 2, color)
        } else if (ghostAlpha != null && entry == null && !isText) {
            // ghost ที่รูปยังโหลดไม่เสร็จ: วาดแค่ outline บางๆ
            drawOutline(matrices, consumers, qw / 2, qh / 2, 0xAAFFFFFF.toInt())
        }
        // Pops the level pushed at the start. Any early return between the two would leave the
        // stack unbalanced.
        matrices.method_22909()
    }

    /**
     * ระหว่างช่วง transition ของ slideshow วาดรูป prev+cur ตรงนี้ แล้วคืน true
     * (นอกช่วง / none / text / รูปยังไม่พร้อม → false = วาดปกติ)
     */
    private fun drawTransition(
        matrices: class_4587, consumers: class_4597, p: ImagePlacement, alpha: Int, light: Int,
        billboard: Boolean
    ): Boolean {
        val slides = p.slideshow
        // Needs at least two slides, a transition other than "none", and no text.
        if (slides.size < 2 || p.transition == "none" || p.text.isNotBlank()) return false
        // Slide lengths under one second are raised to one second. The transition lasts 600 ms, or
        // half the period when that is shorter.
        val period = (p.slideSeconds.coerceAtLeast(1f) * 1000).toLong()
        val now = System.currentTimeMillis()
        val into = now % period
        val transMs = minOf(600L, period / 2)
        // For example, with a 5000 ms period, now = 12300 gives into = 2300, which is past 600, so
        // the slide is drawn normally.
        if (into >= transMs) return false  // นิ่ง = รูปปัจจุบัน วาดแบบปกติ
        // The slide index comes from the wall clock. For example, now = 15200 with a 5000 ms
        // period and two slides gives idx 1, prev 0, into 200 and t ≈ 0.33.
        val idx = ((now / period) % slides.size).toInt()
        val curHash = slides[idx]
        val prevHash = slides[(idx - 1 + slides.size) % slides.size]
        // A missing incoming texture aborts the transition. A missing outgoing texture or size
        // only drops the outgoing image.
        val cur = ImageTextureCache.get(curHash) ?: return false
        val prev = ImageTextureCache.get(prevHash)
        val t = into.toFloat() / transMs  // 0→1
        val scale = p.scale
        val (cw, ch) = ImageRenderMath.quadSize(ImageClientState.metaFor(curHash), scale)
        val prevSize = ImageClientState.metaFor(prevHash)?.let { ImageRenderMath.quadSize(it, scale) }
        val ds = p.doubleSided || billboard  // billboard หันตาม → สองหน้าเสมอ
        when (p.transition) {
            "fade" -> {
                if (prev != null && prevSize != null)
                    drawTransitionOne(matrices, consumers, light, ds, prev,
                        prevSize.first / 2f, prevSize.second / 2f, (alpha * (1f - t)).toInt(), 0f, 0f, 1f)
                // Fade cross-fades the two alphas. The incoming image is moved 0.006 along +Z so
                // it sits in front of the outgoing one.
                drawTransitionOne(matrices, consumers, light, ds, cur, cw / 2f, ch / 2f, (alpha * t).toInt(), 0f, 0.006f, 1f)
            }
            "pop" -> {
                if (prev != null && prevSize != null)
                    drawTransitionOne(matrices, consumers, light, ds, prev,
                        prevSize.first / 2f, prevSize.second / 2f, alpha, 0f, 0f, 1f)
                // easeOutBack: overshoot นิดหน่อยแล้วเข้าที่
                val c1 = 1.70158f
                val c3 = c1 + 1f
                // This scale is 0 at t = 0 (clamped to 0.01 below), rises a little above 1 around
                // t = 0.8 (about 1.05), and lands exactly on 1 at t = 1.
                val s = 1f + c3 * (t - 1f) * (t - 1f) * (t - 1f) + c1 * (t - 1f) * (t - 1f)
                drawTransitionOne(matrices, consumers, light, ds, cur, cw / 2f, ch / 2f, alpha, 0f, 0.006f, s.coerceAtLeast(0.01f))
            }
            "slide" -> {
                val e = t * t * (3f - 2f * t)  // smoothstep
                if (prev != null && prevSize != null)
                    drawTransitionOne(matrices, consumers, light, ds, prev,
                        prevSize.first / 2f, prevSize.second / 2f, alpha, -e * prevSize.first, 0f, 1f)
                drawTransitionOne(matrices, consumers, light, ds, cur, cw / 2f, ch / 2f, alpha, (1f - e) * cw, 0.006f, 1f)
            }
            else -> return false
        }
        return true
    }

    private fun drawTransitionOne(
        matrices: class_4587, consumers: class_4597, light: Int, ds: Boolean,
        entry: ImageTextureCache.Entry, hw: Float, hh: Float, a: Int,
        xOff: Float, zOff: Float, s: Float
    ) {
        // Alphas below 2 are skipped as invisible.
        if (a < 2) return
        matrices.method_22903()
        matrices.method_22904(xOff.toDouble(), 0.0, zOff.toDouble())
        // Scales only x and y, so the depth offset is kept.
        if (s != 1f) matrices.method_22905(s, s, 1f)
        drawQuad(matrices, consumers, entry.frameNow(), hw, hh, a, light, ds)
        matrices.method_22909()
    }

    /** ควอดหน้า +Z ขนาด 2hw × 2hh (UV เต็มรูป); doubleSided ใช้ layer อีกแบบ */
    private fun drawQuad(matrices: class_4587, consumers: class_4597, tex: class_2960, hw: Float, hh: Float, alpha: Int, light: Int, doubleSided: Boolean) {
        val layer = if (doubleSided) class_1921.method_23580(tex) else class_1921.method_23689(tex)
        val buf = consumers.getBuffer(layer)
        val e = matrices.method_23760()
        // The vertex at the bottom (y = -hh) gets v = 1, so the top of the texture maps to the top
        // of the quad.
        drawQuadV(buf, e, alpha, light, -hw, -hh, 0f, 1f)
        drawQuadV(buf, e, alpha, light, hw, -hh, 1f, 1f)
        drawQuadV(buf, e, alpha, light, hw, hh, 1f, 0f)
        drawQuadV(buf, e, alpha, light, -hw, hh, 0f, 0f)
    }

    private fun drawQuadV(buf: class_4588, e: class_4587.class_4665, alpha: Int, light: Int, x: Float, y: Float, u: Float, vv: Float) {
        // The vertex colour is white, so the texture is tinted only by alpha. The normal faces +Z,
        // matching the front face.
        buf.method_56824(e, x, y, 0f).method_1336(255, 255, 255, alpha)
            .method_22913(u, vv).method_22922(class_4608.field_21444).method_60803(light)
            .method_60831(e, 0f, 0f, 1f)
    }

    /** ข้อความ: y กลับด้าน, ไม่มีเงา (มีพื้นหลังแทนถ้า textBg); doubleSided วาดซ้ำหมุน 180° ยกเว้น billboard */
    private fun drawTextBlock(
        client: class_310, matrices: class_4587, consumers: class_4597, p: ImagePlacement,
        qw: Float, alpha: Int, light: Int, billboard: Boolean
    ) {
        val tr = client.field_1772
        val c = ImageTextParse.cached(p.text)
        val lines = c.lines
        val wPx = c.widthPx
        val hPx = c.heightPx
        // Converts font pixels to block units. For example, a quad 2 blocks wide holding text 100
        // px wide gives 0.02 blocks per pixel.
        val s = qw / wPx  // px → block units
        val color = (alpha shl 24) or 0xFFFFFF
        // The background alpha is a third of the text alpha, so an alpha of 255 gives a background
        // alpha of 85. Because the alpha is at least 10, bg is non-zero whenever textBg is set.
        val bg = if (p.textBg) (((alpha * 85 / 255)) shl 24) else 0

        fun pass() {
            matrices.method_22903()
            // The negative y scale flips font coordinates, where y grows downward, to world up.
            matrices.method_22905(s, -s, s)
            // Lines start at the top of the centred block and move 10 font pixels per line.
            var y = -hPx / 2f + 1f
            for (line in lines) {
                val xx = -tr.method_27525(line) / 2f
                if (bg != 0) {
                    matrices.method_22903(); matrices.method_22904(0.0, 0.0, -1.0)
                    // Draws a nearly transparent copy of the line whose only visible part is the
                    // background. It is pushed one font unit back along z, which is s blocks, so
                    // it stays behind the real text.
                    tr.method_30882(line, xx, y, 0x04FFFFFF, false, matrices.method_23760().method_23761(),
                        consumers, class_327.class_6415.field_33993, bg, light)
                    matrices.method_22909()
                }
                tr.method_30882(line, xx, y, color, false, matrices.method_23760().method_23761(), consumers,
                    class_327.class_6415.field_33993, 0, light)
                y += 10f
            }
            matrices.method_22909()
        }
        pass()
        if (p.doubleSided && !billboard) {  // billboard หันตามกล้อง → pass เดียว
            matrices.method_22903()
            // The second pass turns the text 180° so it reads correctly from the back.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180f))
            pass()
            matrices.method_22909()
        }
    }

    /** กรอบสี่เหลี่ยมรอบควอด วาดด้วย lines layer */
    private fun drawOutline(matrices: class_4587, consumers: class_4597, hw: Float, hh: Float, argb: Int) {
        val buf = consumers.getBuffer(class_1921.method_23594())
        val e = matrices.method_23760()
        // Unpacks ARGB into separate channels. The four lines that follow go round the rectangle
        // in order.
        val a = argb ushr 24; val r = (argb ushr 16) and 0xFF
        val g = (argb ushr 8) and 0xFF; val b = argb and 0xFF
        drawOutlineLine(buf, e, r, g, b, a, -hw, -hh, hw, -hh)
        drawOutlineLine(buf, e, r, g, b, a, hw, -hh, hw, hh)
        drawOutlineLine(buf, e, r, g, b, a, hw, hh, -hw, hh)
        drawOutlineLine(buf, e, r, g, b, a, -hw, hh, -hw, -hh)
    }

    private fun drawOutlineLine(
        buf: class_4588, e: class_4587.class_4665, r: Int, g: Int, b: Int, a: Int,
        x1: Float, y1: Float, x2: Float, y2: Float
    ) {
        val dx = x2 - x1; val dy = y2 - y1
        // Each line's normal is its unit direction. The length is floored so a zero-size quad
        // cannot divide by zero.
        val len = sqrt(dx * dx + dy * dy).coerceAtLeast(0.0001f)
        buf.method_56824(e, x1, y1, 0f).method_1336(r, g, b, a).method_60831(e, dx / len, dy / len, 0f)
        buf.method_56824(e, x2, y2, 0f).method_1336(r, g, b, a).method_60831(e, dx / len, dy / len, 0f)
    }
}
