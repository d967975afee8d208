/*
 * Draws a card's picture centred in a box, trying sources in order: a locally cached image, then
 * an image cached from a URL, then the in-game item stack. Each image source returns as soon as it
 * has a texture, and both use the same fit-and-centre arithmetic.
 */
package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_332

/**
 * วาด "ภาพ" ของ icon/card
 *
 * ลำดับ: image ในโฟลเดอร์ → รูปจาก URL → ไอเทมในเกม
 */
@Environment(EnvType.CLIENT)
object MenuCardImage {

    /**
     * @param w/h กรอบที่จะใส่รูป — รูปจะถูกย่อให้ "พอดี โดยไม่บิดสัดส่วน"
     *   (ส่วนเกินเว้นว่าง) และจัดให้อยู่ตรงกลางกรอบเสมอ
     */
    fun draw(
        ctx: class_332, image: String, imageUrl: String, iconStack: class_1799,
        x: Int, y: Int, w: Int, h: Int
    ) {
        if (image.isNotBlank()) {
            val tex = MenuImageCache.get(image)
            if (tex != null) {
                // If the size is unknown, the box size is used, so the scale factor is 1. For
                // example, a 64x32 image in a 48x48 box gives f = min(0.75, 1.5) = 0.75, so it is
                // drawn at 48x24 with oy = y + 12.
                val (nw, nh) = MenuImageCache.size(image) ?: (w to h)
                val f = minOf(w.toFloat() / nw, h.toFloat() / nh)
                // Keeps very small scale factors from giving a zero-size draw.
                val dw = (nw * f).toInt().coerceAtLeast(1)
                val dh = (nh * f).toInt().coerceAtLeast(1)
                val ox = x + (w - dw) / 2
                val oy = y + (h - dh) / 2
                ctx.method_25293(tex, ox, oy, dw, dh, 0f, 0f, nw, nh, nw, nh)
                return
            }
        }
        // Reached when no image name is given or its texture is not available yet.
        if (imageUrl.isNotBlank()) {
            val tex = ImageCache.get(imageUrl)
            if (tex != null) {
                val (nw, nh) = ImageCache.size(imageUrl) ?: (w to h)
                val f = minOf(w.toFloat() / nw, h.toFloat() / nh)
                val dw = (nw * f).toInt().coerceAtLeast(1)
                val dh = (nh * f).toInt().coerceAtLeast(1)
                val ox = x + (w - dw) / 2
                val oy = y + (h - dh) / 2
                ctx.method_25293(tex, ox, oy, dw, dh, 0f, 0f, nw, nh, nw, nh)
                return
            }
        }
        // ไอเทมในเกม — ขยาย 2 เท่า แล้วชดเชยจากศูนย์กลางกรอบ จะได้อยู่ตรงกลาง
        val m = ctx.method_51448()
        m.method_22903()
        val s = 2.0
        // Subtracting 16 centres the item, since a 16-pixel item doubled to 32 pixels spans 16
        // pixels on each side of the centre.
        m.method_22904((x + w / 2 - 16).toDouble(), (y + h / 2 - 16).toDouble(), 0.0)
        m.method_22905(s.toFloat(), s.toFloat(), 1f)
        ctx.method_51427(iconStack, 0, 0)
        m.method_22909()
    }
}
