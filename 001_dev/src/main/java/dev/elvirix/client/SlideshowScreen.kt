/*
 * Draws a centered slideshow editor for one placement and turns left clicks on its controls into
 * edits of that placement's slideshow list, transition id and seconds per slide. Drawing and click
 * handling each recompute the same geometry from panelX, panelY, secX, transX and listY, so a
 * layout change must be made in both places. Each edit changes the manifest's placement object
 * directly and then calls ImageEditController.applyAndSync. If the placement is no longer in the
 * manifest, drawing returns to the parent screen.
 */
package dev.elvirix.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Slideshow panel for one placement. Add images to the placement's slideshow,
 * remove them, pick the transition and seconds per slide.
 */
@Environment(EnvType.CLIENT)
class SlideshowScreen(private val placementId: String, private val parent: class_437?) :
    class_437(class_2561.method_43470("Slideshow")) {

    private var scrollOffset = 0
    /**
     * Keeps the fractional part of wheel input so that several small deltas add up to whole row
     * steps.
     */
    private var scrollAcc = 0.0
    private val pw = 460; private val ph = 280
    /**
     * These are getters so the panel stays centered after a resize; a width of 960 gives panelX =
     * (960 - 460) / 2 = 250.
     */
    private val panelX get() = (field_22789 - pw) / 2
    private val panelY get() = (field_22790 - ph) / 2
    private val rowH = 30; private val maxVisible = 5
    private val listY get() = panelY + 66

    /**
     * The first value of each pair is the id stored in placement.transition, and the second is the
     * button label; list order sets each button's slot through transX.
     */
    private val transitions = listOf("none" to "ตัดทันที", "fade" to "จางสลับ", "slide" to "เลื่อนซ้าย", "pop" to "Pop")
    private val transW = 72
    private val secX get() = panelX + 110
    /**
     * Buttons are 72 wide with 6-pixel gaps, so index 2 starts at panelX + 96 + 2 * 78 = panelX +
     * 252.
     */
    private fun transX(i: Int) = panelX + 96 + i * (transW + 6)

    /**
     * Requests every manifest image once, when the screen is built, so rows can show thumbnails.
     */
    init { ImageClientState.manifest.images.forEach { ImageDownloader.request(it.hash) } }

    /**
     * The placement is looked up again on every frame and click instead of being cached, so its
     * removal is noticed.
     */
    private fun placement() = ImageClientState.manifest.placements.firstOrNull { it.id == placementId }
    private fun images() = ImageClientState.manifest.images

    override fun method_25421(): Boolean = false

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val p = placement()
        // Goes back to the parent screen and draws nothing.
        if (p == null) { class_310.method_1551().method_1507(parent); return }
        super.method_25394(context, mouseX, mouseY, delta)
        val px = panelX; val py = panelY
        ImageUi.panel(context, px, py, pw, ph)

        context.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(field_22793, "§d🎞 สไลด์โชว์: §f${p.image}", px + pw / 2, py + 7, 0xFFFFFF)

        // row 1: seconds + clear
        context.method_25303(field_22793, "§fสไลด์: §d${p.slideshow.size} รูป", px + 14, py + 29, 0xFFFFFF)
        val secLabel = "สลับทุก ${fmtSec(p.slideSeconds)} วิ"
        // The width follows the label plus 14 pixels of padding; the click handler builds the same
        // label to get a matching hit box.
        val secW = field_22793.method_1727(secLabel) + 14
        val hovSec = ImageUi.hit(secX, py + 25, secW, 16, mouseX, mouseY)
        context.method_25294(secX, py + 25, secX + secW, py + 41, if (hovSec) 0x66334466 else 0x44000000)
        context.method_25294(secX, py + 40, secX + secW, py + 41, 0x33FFFFFF)
        context.method_25300(field_22793, "§b$secLabel", secX + secW / 2, py + 29, 0xFFFFFF)
        ImageUi.btn(context, field_22793, px + pw - 96, py + 25, 86, 16, "§cล้างสไลด์", 0x99551111.toInt(), 0xCCAA2222.toInt(), mouseX, mouseY)

        // row 2: transitions
        context.method_25303(field_22793, "§fเปลี่ยนรูปแบบ:", px + 14, py + 48, 0xFFFFFF)
        transitions.forEachIndexed { i, (id, label) ->
            val active = p.transition == id
            ImageUi.btn(context, field_22793, transX(i), py + 44, transW, 16,
                (if (active) "§b" else "§7") + label, if (active) 0xCC2A4A7A.toInt() else 0x88151830.toInt(),
                0xCC335599.toInt(), mouseX, mouseY)
        }

        // list of images with add/remove toggles
        val list = images()
        if (list.isEmpty()) {
            context.method_25300(field_22793, "§7ยังไม่มีรูปในเซิฟ", px + pw / 2, listY + 40, 0xFFFFFF)
        } else {
            // The offset is clamped every frame because the image list can shrink; with 7 images
            // the highest offset is 2.
            val max = (list.size - maxVisible).coerceAtLeast(0)
            scrollOffset = scrollOffset.coerceIn(0, max)
            for (i in 0 until maxVisible) {
                val idx = i + scrollOffset
                if (idx >= list.size) break
                val img = list[idx]
                val ry = listY + i * (rowH + 2)
                // This is the image's position in the slideshow, or -1 if it is absent; the button
                // shows it counting from 1.
                val order = p.slideshow.indexOf(img.hash)
                val inShow = order >= 0
                val bg = if (inShow) 0x66203550 else 0x55151820
                context.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, ImageUi.darker(bg))
                context.method_25294(px + 10, ry, px + pw - 10, ry + 1, 0x33FFFFFF)
                ImageUi.thumbnail(context, field_22793, img.hash, px + 13, ry + 2, 40, rowH - 4)
                // Names longer than 26 characters are cut to 25 and given an ellipsis.
                val name = if (img.name.length > 26) img.name.take(25) + "…" else img.name
                context.method_25303(field_22793, "§f$name", px + 60, ry + 5, 0xFFFFFF)
                context.method_25303(field_22793, "§7${img.width}×${img.height}${if (img.animated) " §d• GIF" else ""}", px + 60, ry + 17, 0xFFFFFF)

                if (inShow) {
                    ImageUi.btn(context, field_22793, px + pw - 130, ry + 6, 116, 16, "§a✔ ลำดับ ${order + 1} §7(เอาออก)",
                        0x99225522.toInt(), 0xCCAA4444.toInt(), mouseX, mouseY)
                } else {
                    ImageUi.btn(context, field_22793, px + pw - 130, ry + 6, 116, 16, "§f＋ เพิ่มเข้าสไลด์",
                        0x99333344.toInt(), 0xCC44AA44.toInt(), mouseX, mouseY)
                }
            }
        }

        context.method_25300(field_22793,
            "§8ต้องมี 2 รูปขึ้นไปถึงจะเริ่มสลับ • ลำดับตามที่กดเพิ่ม • รูปหลักเดิมใช้เมื่อสไลด์ว่าง",
            px + pw / 2, py + ph - 36, 0xFFFFFF)

        ImageUi.btn(context, field_22793, px + pw - 96, py + ph - 26, 86, 18, "§fเสร็จ", 0x99333344.toInt(), 0xCC555577.toInt(), mouseX, mouseY)
    }

    /**
     * Whole values print without decimals (5.0 gives "5"), and other values print with one decimal
     * (2.5 gives "2.5").
     */
    private fun fmtSec(v: Float) = if (v == v.toInt().toFloat()) "${v.toInt()}" else "%.1f".format(v)

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val max = (images().size - maxVisible).coerceAtLeast(0)
        // Three deltas of 0.4 add up to 1.2, which gives a step of 1 and leaves 0.2; toInt
        // truncates toward zero, so negative input works the same way.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive wheel delta lowers the offset and moves the list up.
        scrollOffset = (scrollOffset - step).coerceIn(0, max); return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button edits anything.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // The click is consumed while the placement is missing.
        val p = placement() ?: return true
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        val client = class_310.method_1551()

        val secLabel = "สลับทุก ${fmtSec(p.slideSeconds)} วิ"
        if (ImageUi.hit(secX, panelY + 25, field_22793.method_1727(secLabel) + 14, 16, mx, my)) {
            // The callback captures the id rather than p, so it updates whatever placement has
            // that id when the value comes back, or nothing if it is gone.
            val id = placementId
            client.method_1507(NumberInputScreen(this, "สลับทุกกี่วินาที", fmtSec(p.slideSeconds), 1f, 600f) { v ->
                ImageClientState.manifest.placements.firstOrNull { it.id == id }?.let {
                    it.slideSeconds = v; ImageEditController.applyAndSync(it)
                }
            })
            return true
        }
        // The clear button empties the slideshow, but the placement itself is kept.
        if (ImageUi.hit(panelX + pw - 96, panelY + 25, 86, 16, mx, my)) { p.slideshow.clear(); ImageEditController.applyAndSync(p); return true }
        transitions.forEachIndexed { i, (id, _) ->
            if (ImageUi.hit(transX(i), panelY + 44, transW, 16, mx, my)) { p.transition = id; ImageEditController.applyAndSync(p); return true }
        }
        if (ImageUi.hit(panelX + pw - 96, panelY + ph - 26, 86, 18, mx, my)) { client.method_1507(parent); return true }

        val list = images()
        for (i in 0 until maxVisible) {
            val idx = i + scrollOffset
            if (idx >= list.size) break
            val ry = listY + i * (rowH + 2)
            if (ImageUi.hit(panelX + pw - 130, ry + 6, 116, 16, mx, my)) {
                val hash = list[idx].hash
                // Toggles membership; add appends, so slideshow order is the order of the clicks.
                if (p.slideshow.contains(hash)) p.slideshow.remove(hash) else p.slideshow.add(hash)
                ImageEditController.applyAndSync(p); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW Escape key code, and it returns to the parent screen.
        if (k == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }
}
