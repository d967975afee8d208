/*
 * Lets the user edit the colour of the tournament name held in the shared
 * TournamentClientState.editing JsonObject. Setup copies nameStart, nameEnd and nameGradient into
 * two text fields and a flag. Each frame rebuilds a list of clickable rectangles for the swatches
 * and buttons it draws, and mouse clicks are matched against that list. Confirming writes the
 * fields, the flag and a restyled name back into the same object, then opens TournamentEditScreen,
 * while cancelling or key 256 returns without writing.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonObject

import dev.gardaren.client.TColor
import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TournamentNameColorScreen : class_437(class_2561.method_43470("Name Colour")) {
    override fun method_25421(): Boolean = false
    /**
     * Clickable rectangle recorded while drawing, paired with the action a left click inside it
     * runs.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Cleared and refilled every frame, so clicks only match what the last frame drew; for
     * example, End swatches are clickable only while gradient is on.
     */
    private val hits = ArrayList<Hit>()
    private val pw = 300
    private val ph = 200
    /**
     * Recomputed on each read so the 300-wide panel stays centred; a width of 854 gives 277.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * Creates and stores an empty object when nothing is being edited, so reads here and the
     * writes in apply() share one object.
     */
    private fun ensureEditing(): JsonObject = TournamentClientState.editing ?: JsonObject().also { TournamentClientState.editing = it }

    /**
     * Strips existing colour codes so restyling does not stack them; a missing name yields an
     * empty string.
     */
    private fun letters(): String = TColor.strip(ensureEditing().get("name")?.asString ?: "")

    private lateinit var startF: TField
    private lateinit var endF: TField
    private var gradient = false
    private val swatches = listOf("FF5555", "FFAA00", "FFFF55", "55FF55", "55FFFF", "5599FF", "AA66FF", "FF66CC", "FFFFFF", "AAAAAA")

    /**
     * Fields depend on px/py, so they are built here; rendering or input before this would hit
     * uninitialised lateinit fields. The 7-char limit fits a '#' plus six hex digits.
     */
    override fun method_25426() {
        startF = TField(px + 60, py + 46, 70, placeholder = "#FF5555").also { it.maxLen = 7 }
        endF = TField(px + 60, py + 68, 70, placeholder = "#5599FF").also { it.maxLen = 7 }
        startF.text = ensureEditing().get("nameStart")?.asString ?: ""
        endF.text = ensureEditing().get("nameEnd")?.asString ?: ""
        gradient = ensureEditing().get("nameGradient")?.asBoolean ?: false
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(ctx, mouseX, mouseY, delta)
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bตั้งสีชื่อทัวร์", px + pw / 2, py + 8, 0xFFFFFF)

        // Live preview
        val preview = TColor.styled(letters(), startF.text, endF.text, gradient)
        TUi.t(ctx, field_22793, "§7ตัวอย่าง:", px + 12, py + 26, 0xFFFFFF)
        if (preview.isBlank()) TUi.t(ctx, field_22793, "§8(ใส่ชื่อก่อน)", px + 66, py + 26, 0xFFFFFF)
        else TUi.tT(ctx, field_22793, TColor.toText(preview), px + 66, py + 26, 0xFFFFFF)

        // Start color
        TUi.t(ctx, field_22793, "§fStart", px + 12, py + 50, 0xFFFFFF)
        startF.render(ctx, field_22793)
        drawSwatch(ctx, mouseX, mouseY, px + 140, py + 45, true)

        // End color
        TUi.t(ctx, field_22793, if (gradient) "§fEnd" else "§8End", px + 12, py + 72, 0xFFFFFF)
        endF.render(ctx, field_22793)
        if (gradient) drawSwatch(ctx, mouseX, mouseY, px + 140, py + 67, false)

        // Gradient toggle + clear
        btn(ctx, mouseX, mouseY, px + 12, py + 96, 140, 16, if (gradient) "§aไล่สี Gradient: เปิด" else "§7ไล่สี Gradient: ปิด", if (gradient) 0xFF2E7D3A.toInt() else 0xFF444466.toInt()) {
            gradient = !gradient
        }
        btn(ctx, mouseX, mouseY, px + 158, py + 96, 130, 16, "§7ล้างสี (ขาวปกติ)", 0xFF553333.toInt()) {
            startF.text = ""; endF.text = ""; gradient = false
        }
        TUi.t(ctx, field_22793, "§8ใส่ hex เช่น #FF5555 หรือกดสวอตช์ · เปิด Gradient เพื่อไล่ Start→End", px + 12, py + 120, 0xFFFFFF)

        // Footer
        btn(ctx, mouseX, mouseY, px + pw - 152, py + ph - 24, 70, 16, "§aตกลง", 0xFF208A38.toInt()) { apply() }
        btn(ctx, mouseX, mouseY, px + pw - 76, py + ph - 24, 64, 16, "§7ยกเลิก", 0xFF444455.toInt()) { back() }
    }

    private fun drawSwatch(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, isStart: Boolean) {
        var sx = x
        for (hex in swatches) {
            // Adds opaque alpha to the parsed RGB, e.g. "FF5555" becomes 0xFFFF5555.
            val col = 0xFF000000.toInt() or hex.toInt(16)
            // Hover counts both edges (13 px), while the click test excludes the right and bottom
            // edge.
            val hov = mx in sx..(sx + 12) && my in y..(y + 12)
            ctx.method_25294(sx - 1, y - 1, sx + 13, y + 13, if (hov) 0xFFFFFFFF.toInt() else 0xFF000000.toInt())
            ctx.method_25294(sx, y, sx + 12, y + 12, col)
            hits.add(Hit(sx, y, 12, 12) {
                if (isStart) startF.text = "#$hex" else endF.text = "#$hex"
            })
            // 12 px swatch plus a 2 px gap, so ten swatches span 140 px from x.
            sx += 14
        }
    }

    private fun btn(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, act: () -> Unit) {
        TUi.gbtn(ctx, field_22793, x, y, w, h, mx, my, base, label)
        hits.add(Hit(x, y, w, h, act))
    }

    private fun apply() {
        val e = ensureEditing()
        e.addProperty("nameStart", startF.text.trim())
        e.addProperty("nameEnd", endF.text.trim())
        e.addProperty("nameGradient", gradient)
        // letters() still reads the old name here, so its plain text is restyled before being
        // overwritten.
        e.addProperty("name", TColor.styled(letters(), startF.text, endF.text, gradient))
        back()
    }

    private fun back() { class_310.method_1551().method_1507(TournamentEditScreen()) }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Focus moves to whichever field holds the point and clears the other; a click inside
            // a field is consumed before any hit is checked. Otherwise the first matching hit
            // plays a click sound and runs its action.
            startF.focused = startF.inside(mouseX, mouseY)
            endF.focused = endF.inside(mouseX, mouseY)
            if (startF.focused) return true
            if (endF.focused) return true
            for (h in hits) if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) { TournamentSounds.click(); h.action(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Start gets the character first; End only receives it if Start declines it.
        return startF.charTyped(chr) || endF.charTyped(chr) || super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Leaves without saving, before either field sees the key.
        if (keyCode == 256) { back(); return true }
        return startF.keyPressed(keyCode) || endF.keyPressed(keyCode) || super.method_25404(keyCode, scanCode, modifiers)
    }
}
