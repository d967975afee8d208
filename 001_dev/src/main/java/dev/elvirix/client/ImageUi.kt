/*
 * Holds small drawing and formatting helpers for the image screens. The helpers paint a layered
 * panel background, gradient buttons whose colour and highlight change while the mouse is over
 * them, and fitted image thumbnails that show download progress until the texture is cached. Hover
 * tests, text labels and byte sizes are plain calculations. The drawing helpers paint onto the
 * class_332 context they are given and keep no state of their own.
 */
package dev.elvirix.client

import dev.elvirix.config.ImagePlacement
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_327
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object ImageUi {

    /**
     * Scales each colour channel by f and keeps alpha unchanged, clamping every channel to 0..255
     * so an f above 1 cannot spill into the next byte. For example, 0xFF804020 with f = 0.66
     * becomes red 84, green 42 and blue 21 at alpha 0xFF.
     */
    fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = argb ushr 24
        val r = ((argb ushr 16) and 0xFF) * f
        val g = ((argb ushr 8) and 0xFF) * f
        val b = (argb and 0xFF) * f
        return (a shl 24) or (r.toInt().coerceIn(0, 255) shl 16) or
            (g.toInt().coerceIn(0, 255) shl 8) or b.toInt().coerceIn(0, 255)
    }

    fun panel(context: class_332, px: Int, py: Int, pw: Int, ph: Int) {
        // เงา + ขอบนอก + ตัวหน้า + หลอดบน + เส้นขอบ
        context.method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
        // Later rectangles are painted over earlier ones, so the outermost shadow comes first and
        // the thin edge lines last.
        context.method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
        context.method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        context.method_25296(px, py, px + pw, py + 22, 0x3A4DA8E1, 0x004DA8E1)
        context.method_25294(px, py, px + pw, py + 1, 0x66FFFFFF)
        context.method_25294(px, py, px + 1, py + ph, 0x66FFFFFF)
        context.method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
        context.method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
    }

    /** ปุ่ม modern: พื้น + ไฮไลท์บนบาง + label กลาง */
    fun btn(context: class_332, tr: class_327, x: Int, y: Int, w: Int, h: Int,
        label: String, bg: Int, bgHover: Int, mx: Int, my: Int) {
        // The hover test picks both the base colour and a brighter top highlight. The gradient
        // runs from the base colour down to darker(base).
        val hov = hit(x, y, w, h, mx, my)
        val base = if (hov) bgHover else bg
        context.method_25296(x, y, x + w, y + h, base, darker(base))
        context.method_25294(x, y, x + w, y + 1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        // Centres the label horizontally and uses the font line height (field_2000) to centre it
        // vertically inside the button.
        context.method_25300(tr, label, x + w / 2, y + (h - tr.field_2000) / 2, 0xFFFFFF)
    }

    /**
     * Both ranges are inclusive, so a point exactly on the right or bottom edge still counts as a
     * hit.
     */
    fun hit(x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int): Boolean =
        mx in x..(x + w) && my in y..(y + h)

    /** thumbnail ช่วง progress download (พื้น dark + % หรือ "..." + รูป scale-fit ถ้าพร้อม) */
    fun thumbnail(context: class_332, tr: class_327, hash: String, x: Int, y: Int, boxW: Int, boxH: Int) {
        context.method_25294(x, y, x + boxW, y + boxH, 0x66000000)
        val entry = ImageTextureCache.get(hash)
        if (entry != null) {
            // Fits the image inside the box without distortion by using the smaller of the two
            // scale factors. For example, a 200×100 image in a 64×48 box gives ratio 0.32, so it
            // is drawn 64×32 and shifted down by 8.
            val ratio = minOf(boxW.toFloat() / entry.width, boxH.toFloat() / entry.height)
            val dw = (entry.width * ratio).toInt().coerceAtLeast(1)
            val dh = (entry.height * ratio).toInt().coerceAtLeast(1)
            val dx = x + (boxW - dw) / 2
            val dy = y + (boxH - dh) / 2
            context.method_25293(entry.frameNow(), dx, dy, dw, dh, 0f, 0f,
                entry.width, entry.height, entry.width, entry.height)
        } else {
            val prog = ImageDownloader.progress(hash)
            // A null progress, or one that has reached 1, shows "..."; 0.427 shows "42%".
            val text = if (prog != null && prog < 1.0f) "${(prog * 100).toInt()}%" else "..."
            context.method_25300(tr, "§7$text", x + boxW / 2, y + (boxH - tr.field_2000) / 2, 0xFFFFFF)
        }
    }

    fun displayName(p: ImagePlacement): String {
        // A placement with no text is named after its image. A text placement uses its first plain
        // line, cut to 22 characters, and falls back to a fixed label when that line is blank.
        if (p.text.isBlank()) return p.image
        val t = ImageTextParse.plainFirstLine(p.text).take(22)
        return if (t.isBlank()) "ข้อความ" else t
    }

    /**
     * Unknown modes are returned unchanged as their own label.
     */
    fun modeName(mode: String): String = when (mode) {
        "billboard" -> "หันตาม"
        "holo" -> "Holo"
        "wall" -> "กำแพง"
        else -> mode
    }

    /**
     * Values of 1 MiB and above get one decimal place, so 1572864 gives "1.5MB". Smaller values
     * are whole kilobytes rounded down by integer division, so 1500 gives "1KB".
     */
    fun fmtSize(bytes: Long): String =
        if (bytes >= 1024 * 1024) "%.1fMB".format(bytes / 1024.0 / 1024.0) else "${bytes / 1024}KB"
}
