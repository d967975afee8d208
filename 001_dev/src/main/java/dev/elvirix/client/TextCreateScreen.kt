/*
 * Shows a centred panel for writing or editing the text of a placement, with a live preview, a
 * background toggle and, for new text only, a mode choice. The editor holds real newlines, but
 * rawText turns them into '|' for the preview, for validation and for saving, and the init code
 * turns '|' back into newlines. Confirming a new text hands a PlacingState to ImageClientState and
 * closes the screen. Confirming an edit writes text and textBg onto the existing placement, syncs
 * it and returns to the parent screen.
 */
package dev.elvirix.client

import dev.elvirix.config.ImagePlacement
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7529

@Environment(EnvType.CLIENT)
class TextCreateScreen(
    private val parent: class_437?,
    private val editingId: String? = null,
) : class_437(class_2561.method_43470("Text Holo")) {
    private var box: class_7529? = null
    /**
     * The editor's change callback keeps this in step with what is typed, so when init runs again
     * the typed text is restored instead of the stored text.
     */
    private var draft: String? = null // ข้อความดราฟต์ ก่อนพับบรรทัด

    // preview cache: rebuilt only when the raw text changes (not every frame)
    private var previewKey: String? = null
    private var previewLines: List<class_2561> = emptyList()

    private var textBg = true
    private var mode = "holo"
    /**
     * Guards the copy of textBg and mode from the edited placement so that a second init run does
     * not undo toggles the user has already changed.
     */
    private var loadedDefaults = false

    private val pw = 420
    private val ph = 268
    /**
     * Recomputed on every access, so the panel stays centred after a resize; for example, a width
     * of 854 gives (854 - 420) / 2 = 217.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Searches the manifest on every call and yields null when creating, or when the id is no
     * longer present.
     */
    private fun editing(): ImagePlacement? =
        editingId?.let { id -> ImageClientState.manifest.placements.find { it.id == id } }

    override fun method_25426() {
        super.method_25426()
        val ed = editing()
        if (!loadedDefaults) {
            loadedDefaults = true
            ed?.let {
                textBg = it.textBg
                mode = it.mode
            }
        }
        val eb = class_7529(
            field_22793, px + 16, py + 38, pw - 32, 84,
            class_2561.method_43470(""), class_2561.method_43470(""),
        )
        eb.method_44402(4000)
        // Typed draft text wins over the stored text, which has its '|' separators shown again as
        // line breaks.
        eb.method_44400(draft ?: ed?.text?.replace("|", "\n") ?: "")
        eb.method_44401 { v -> draft = v }
        method_37063(eb)
        method_48265(eb)
        box = eb
    }

    // raw stored text in the editor with DISPLAY newlines, saved with '|'
    private fun rawText(): String =
        (box?.method_44405() ?: draft ?: "").replace("\r", "").replace("\n", "|").trim()

    override fun method_25420(g: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(g, mx, my, delta)
        ImageUi.panel(g, px, py, pw, ph)
        g.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        g.method_25300(field_22793, if (editingId == null) "§b✎ สร้างข้อความ Holo" else "§b✎ แก้ข้อความ", px + pw / 2, py + 7, 0xFFFFFF)

        g.method_25303(field_22793, "§fข้อความ §7(Enter = ขึ้นบรรทัดใหม่ — ไม่จำกัดบรรทัด)", px + 16, py + 26, 0xFFFFFF)
        g.method_25303(
            field_22793,
            "§8&a-f สีเดิม • &#FF8800 สี HTML • &g#FF0000#0000FF ไล่สี • &l หนา • %player% = ชื่อคนมอง",
            px + 16, py + 128, 0xFFFFFF
        )

        // live preview
        g.method_25294(px + 16, py + 140, px + pw - 16, py + 196, 0x66000000)
        // ImageTextParse.lines runs only when the raw text differs from the last one, because this
        // runs every frame.
        val raw = rawText()
        if (raw != previewKey) {
            previewKey = raw
            previewLines = ImageTextParse.lines(raw)
        }
        val pl = previewLines
        var yy = py + 144
        // At most four parsed lines are drawn, 12 pixels apart; six lines draw four and a note
        // that two more remain.
        pl.take(4).forEach { line ->
            g.method_27534(field_22793, line, px + pw / 2, yy, 0xFFFFFF)
            yy += 12
        }
        if (pl.size > 4) {
            g.method_25300(field_22793, "§8...อีก ${pl.size - 4} บรรทัด", px + pw / 2, yy, 0xFFFFFF)
        }

        ImageUi.btn(
            g, field_22793, px + 16, py + 204, 110, 16,
            if (textBg) "§aพื้นหลัง: เปิด" else "§7พื้นหลัง: ปิด",
            if (textBg) 0x99225522.toInt() else 0x99333344.toInt(), 0xCC44AA44.toInt(), mx, my
        )
        // The mode buttons appear only when creating, and the click handling uses the same
        // condition, so an edited placement keeps the mode it was loaded with.
        if (editingId == null) {
            g.method_25303(field_22793, "§fโหมด:", px + 140, py + 208, 0xFFFFFF)
            modeBtn(g, "wall", px + 180, py + 204, mx, my)
            modeBtn(g, "holo", px + 238, py + 204, mx, my)
            modeBtn(g, "billboard", px + 292, py + 204, mx, my)
        }

        // These rectangles must match the hit tests in method_25402, or clicks will miss the drawn
        // buttons.
        ImageUi.btn(g, field_22793, px + pw - 106, py + ph - 28, 90, 18, if (editingId == null) "§aเริ่มวาง" else "§aบันทึก", 0x99225522.toInt(), 0xCC44AA44.toInt(), mx, my)
        ImageUi.btn(g, field_22793, px + 16, py + ph - 28, 90, 18, "§7ยกเลิก", 0x99333344.toInt(), 0xCC555577.toInt(), mx, my)
        super.method_25394(g, mx, my, delta)
    }

    private fun modeBtn(g: class_332, m: String, x: Int, y: Int, mx: Int, my: Int) {
        // The holo button is 50 wide and the others are 54, matching the widths tested in
        // method_25402.
        val active = mode == m
        ImageUi.btn(
            g, field_22793, x, y, if (m == "holo") 50 else 54, 16,
            (if (active) "§b" else "§7") + ImageUi.modeName(m),
            if (active) 0xCC2A4A7A.toInt() else 0x88181830.toInt(), 0xCC335599.toInt(), mx, my
        )
    }

    private fun confirm() {
        val text = rawText()
        // allow newlines-only? no — require something renderable
        if (ImageTextParse.plainFirstLine(text).isBlank() && text.replace("|", "").isBlank()) return
        val mc = class_310.method_1551()
        if (editingId == null) {
            // บรรทัดใหม่ทั้งหมดเข้า placement เดียว
            ImageClientState.placing = PlacingState(null, mode, text, textBg)
            mc.method_1507(null)
        } else {
            val ed = editing()
            // If the placement has gone, nothing is saved and the parent screen is shown.
            if (ed == null) { mc.method_1507(parent); return }
            ed.text = text
            ed.textBg = textBg
            ImageEditController.applyAndSync(ed)
            mc.method_1507(parent)
        }
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // Only button 0 is handled here; the background toggle is tested first, and the mode hits
        // are checked only when creating.
        if (button != 0) return super.method_25402(mx, my, button)
        val x = mx.toInt(); val y = my.toInt()
        if (ImageUi.hit(px + 16, py + 204, 110, 16, x, y)) { textBg = !textBg; return true }
        if (editingId == null) {
            if (ImageUi.hit(px + 180, py + 204, 54, 16, x, y)) { mode = "wall"; return true }
            if (ImageUi.hit(px + 238, py + 204, 50, 16, x, y)) { mode = "holo"; return true }
            if (ImageUi.hit(px + 292, py + 204, 54, 16, x, y)) { mode = "billboard"; return true }
        }
        if (ImageUi.hit(px + pw - 106, py + ph - 28, 90, 18, x, y)) { confirm(); return true }
        if (ImageUi.hit(px + 16, py + ph - 28, 90, 18, x, y)) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25402(mx, my, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW Escape key code; it returns to the parent screen instead of closing all
        // screens.
        if (k == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}
