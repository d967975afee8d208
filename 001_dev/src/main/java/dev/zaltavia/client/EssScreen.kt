/*
 * Provides the shared panel, footer, drawing helpers and input handling that the Essentials
 * settings screens build on. Each draw pass clears the hit list, draws the panel and heading, lets
 * the subclass's content add rows through the helpers, draws the tracked text fields on top and
 * then the footer. Every helper that makes something clickable records a Hit rectangle with its
 * action. Mouse clicks go first to the text fields and only then to the hits recorded in the
 * latest draw, while keys and typed characters go to the first focused field. Saving serialises
 * EssModel and sends it through EssPackets.
 */
package dev.zaltavia.client

import dev.zaltavia.client.net.EssPackets
import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1109
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3417
import net.minecraft.class_437
import net.minecraft.class_7923

/** Shared chrome + helpers for the Essentials GUI screens. */
@Environment(EnvType.CLIENT)
abstract class EssScreen(private val heading: String, protected val parentScreen: class_437?) :
    class_437(class_2561.method_43470(heading)) {

    /**
     * Layout constants: labels start 14 px into the panel and controls at 150 px, so label text is
     * clipped to 130 px to leave a gap before the controls.
     */
    companion object {
        const val ROW_H = 22
        const val LABEL_X = 14
        const val CTRL_X = 150
        const val FIELD_H = 16

        /** Minecraft § color codes as [code, packed-ARGB]. */
        val COLORS: List<Pair<String, Int>> = listOf(
            "§0" to 0xFF000000.toInt(), "§1" to 0xFF0000AA.toInt(),
            "§2" to 0xFF00AA00.toInt(), "§3" to 0xFF00AAAA.toInt(),
            "§4" to 0xFFAA0000.toInt(), "§5" to 0xFFAA00AA.toInt(),
            "§6" to 0xFFFFAA00.toInt(), "§7" to 0xFFAAAAAA.toInt(),
            "§8" to 0xFF555555.toInt(), "§9" to 0xFF5555FF.toInt(),
            "§a" to 0xFF55FF55.toInt(), "§b" to 0xFF55FFFF.toInt(),
            "§c" to 0xFFFF5555.toInt(), "§d" to 0xFFFF55FF.toInt(),
            "§e" to 0xFFFFFF55.toInt(), "§f" to 0xFFFFFFFF.toInt(),
        )

        /**
         * Button fill colours with partial alpha in the top byte, passed as the colour argument of
         * button().
         */
        const val BTN_BLUE = 0xCC2E6DAA.toInt()
        const val BTN_GREEN = 0xCC1F7A3D.toInt()
        const val BTN_RED = 0xCC9A3030.toInt()
        const val BTN_GREY = 0xCC3A3A52.toInt()
    }

    /**
     * A clickable rectangle in screen coordinates plus the action to run when a left click lands
     * inside it.
     */
    protected class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Rebuilt on every draw, so it only ever holds the controls drawn in the latest frame.
     */
    protected val hits = ArrayList<Hit>()
    /**
     * Unlike hits, fields are never cleared, so subclasses must create each field once rather than
     * on every draw, or duplicates pile up.
     */
    protected val fields = ArrayList<TField>()

    /** The last field clicked — target for the color-code bar. */
    private var lastFocused: TField? = null

    // Per-screen sizing defaults (subclasses may widen).
    protected open val pw = 380
    protected open val ph = 250
    // Subclasses may hide the Save button.
    protected open val showSave = true

    /**
     * Centres the panel, e.g. a screen width of 480 with pw 380 gives px = 50.
     */
    protected val px get() = (field_22789 - pw) / 2
    protected val py get() = (field_22790 - ph) / 2

    override fun method_25421(): Boolean = false

    /**
     * The order of steps matters: hits must be cleared before content and the footer register
     * their controls, and fields are drawn after content so they sit on top of the row
     * backgrounds.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§b$heading", px + pw / 2, py + 7, 0xFFFFFF)
        ctx.method_25294(px + 10, py + 20, px + pw - 10, py + 21, 0x33FFFFFF)

        content(ctx, mouseX, mouseY)
        for (f in fields) f.render(ctx, field_22793)

        drawFooter(ctx, mouseX, mouseY)
    }

    /** Subclasses draw their rows here. */
    protected abstract fun content(ctx: class_332, mouseX: Int, mouseY: Int)

    /**
     * Subclasses draw extra footer buttons starting at x and return the x where they ended; the
     * default draws nothing and returns x unchanged.
     */
    protected open fun footerExtras(ctx: class_332, x: Int, y: Int, mouseX: Int, mouseY: Int): Int = x

    private fun drawFooter(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Footer row sits 20 px above the panel bottom, with Back at the left and Save at the
        // right.
        val fy = py + ph - 20
        button(ctx, px + 10, fy, 54, 16, "Back", BTN_GREY, mouseX, mouseY) { method_25419() }
        val extraEnd = footerExtras(ctx, px + 70, fy, mouseX, mouseY)
        if (showSave) {
            button(ctx, px + pw - 64, fy, 54, 16, "Save", BTN_GREEN, mouseX, mouseY) { save() }
        }
        // With pw 380, Save starts at px + 316; if the extras end past px + 310, a red marker is
        // drawn in place of a gap to show they overlap the Save area.
        if (extraEnd > px + pw - 70) {
            TUi.t(ctx, field_22793, "§c!", px + pw - 70, fy + 4, 0xFFFFFF)
        }
    }

    /**
     * Sends the whole model, not just this screen's fields, then shows a confirmation line to the
     * local player when one exists.
     */
    protected fun save() {
        EssPackets.save(EssModel.toJson())
        class_310.method_1551().field_1724?.method_7353(
            class_2561.method_43470("§6[Essentials] §7ส่งบันทึกแล้ว"), true
        )
    }

    // ---------- drawing helpers ----------

    protected fun label(ctx: class_332, y: Int, text: String): Int {
        return TUi.t(ctx, field_22793, "§7" + clip(text, 130), px + LABEL_X, y + 4, 0xFFFFFF)
    }

    protected fun hint(ctx: class_332, y: Int, text: String): Int {
        // Clipped to the panel width less 14 px on each side.
        return TUi.t(ctx, field_22793, "§8" + clip(text, pw - 28), px + LABEL_X, y, 0xFFFFFF)
    }

    protected fun button(
        ctx: class_332, x: Int, y: Int, w: Int, h: Int, text: String,
        color: Int, mouseX: Int, mouseY: Int, action: () -> Unit,
    ) {
        TUi.gbtn(ctx, field_22793, x, y, w, h, mouseX, mouseY, color, text)
        // Hits are tested in insertion order, so where rectangles overlap, the earliest drawn
        // control wins the click.
        hits.add(Hit(x, y, w, h, action))
    }

    protected fun toggle(
        ctx: class_332, y: Int, value: Boolean, mouseX: Int, mouseY: Int,
        onChange: (Boolean) -> Unit,
    ) {
        val x = px + CTRL_X
        // The callback receives the flipped value; the caller must store it, or the next draw
        // shows the old state.
        button(ctx, x, y, 52, 16, if (value) "ON" else "OFF",
            if (value) BTN_GREEN else BTN_GREY, mouseX, mouseY) { onChange(!value) }
    }

    protected fun stepper(
        ctx: class_332, y: Int, text: String, mouseX: Int, mouseY: Int,
        onMinus: () -> Unit, onPlus: () -> Unit,
    ) {
        val x = px + CTRL_X
        button(ctx, x, y, 18, 16, "-", BTN_GREY, mouseX, mouseY, onMinus)
        ctx.method_25294(x + 20, y, x + 20 + 64, y + 16, 0xFF0E0E18.toInt())
        // A 1 px line along the top of the value box; the whole stepper spans 104 px: 18 for
        // minus, a 64 px box from x + 20, and 18 for plus at x + 86.
        ctx.method_25294(x + 19, y - 1, x + 21 + 64, y, 0xFF6A6A80.toInt())
        TUi.c(ctx, field_22793, "§f$text", x + 20 + 32, y + 4, 0xFFFFFF)
        button(ctx, x + 86, y, 18, 16, "+", BTN_GREY, mouseX, mouseY, onPlus)
    }

    /** One-line bar of the 16 MC color-code swatches; click inserts the §X code. */
    protected fun colorBar(ctx: class_332, y: Int, mouseX: Int, mouseY: Int) {
        // Sixteen swatches on a 14 px stride span 222 px, and the caption is drawn 10 px above
        // them.
        val x = px + LABEL_X
        TUi.t(ctx, field_22793, "§8สีข้อความ (คลิกเพื่อแทรกโค้ดสีในช่องที่กำลังพิมพ์)", x, y - 10, 0xFFFFFF)
        COLORS.forEachIndexed { i, (code, argb) ->
            val cx = x + i * 14
            ctx.method_25294(cx, y, cx + 12, y + 12, argb)
            val hov = mouseX in cx..(cx + 12) && mouseY in y..(y + 12)
            // thin top edge, brighter on hover
            ctx.method_25294(cx, y, cx + 12, y + 1, if (hov) -0x1 else 0x55FFFFFF)
            hits.add(Hit(cx, y, 12, 12) {
                // Target fallback: the last clicked field, else any focused field, else the first
                // field; with no fields the click does nothing.
                val target = lastFocused ?: fields.firstOrNull { it.focused } ?: fields.firstOrNull()
                target?.let {
                    it.insert(code)
                    it.focused = true
                    lastFocused = it
                }
            })
        }
    }

    /** A row of clickable color swatches (no insertion) — for picking a color. */
    protected fun colorRow(
        ctx: class_332, y: Int, current: String, mouseX: Int, mouseY: Int,
        onPick: (String) -> Unit,
    ) {
        // On a 13 px stride the 16 swatches end 206 px past CTRL_X, which fits inside the default
        // 380 px panel.
        val x = px + CTRL_X
        COLORS.forEachIndexed { i, (code, argb) ->
            val cx = x + i * 13
            ctx.method_25294(cx, y + 2, cx + 11, y + 13, argb)
            // Case-insensitive, so a stored "§A" still highlights the "§a" swatch.
            val selected = current.equals(code, ignoreCase = true)
            val hov = mouseX in cx..(cx + 11) && mouseY in (y + 2)..(y + 13)
            if (selected) ctx.method_49601(cx - 1, y + 1, 13, 13, -0x1)
            else if (hov) ctx.method_49601(cx - 1, y + 1, 13, 13, 0x88FFFFFF.toInt())
            hits.add(Hit(cx, y + 2, 11, 11) { onPick(code) })
        }
    }

    /** Compact stepper (used inside dense rows): btn(14) value(28) btn(14). */
    protected fun smallStepper(
        ctx: class_332, x: Int, y: Int, text: String, mouseX: Int, mouseY: Int,
        onMinus: () -> Unit, onPlus: () -> Unit,
    ) {
        // Total width is 58 px: 14 minus, a 28 px value box at x + 15, and 14 plus at x + 44.
        button(ctx, x, y, 14, 16, "-", BTN_GREY, mouseX, mouseY, onMinus)
        ctx.method_25294(x + 15, y, x + 15 + 28, y + 16, 0xFF0E0E18.toInt())
        TUi.c(ctx, field_22793, "§f$text", x + 15 + 14, y + 4, 0xFFFFFF)
        button(ctx, x + 44, y, 14, 16, "+", BTN_GREY, mouseX, mouseY, onPlus)
    }

    /** Live preview line: render a template with placeholders → styled text. */
    protected fun preview(ctx: class_332, y: Int, template: String, message: String) {
        // Falls back to "Player" when there is no local player.
        val me = class_310.method_1551().field_1724?.method_5477()?.string ?: "Player"
        // {message} is replaced last, so placeholder text inside the message itself is shown
        // literally rather than expanded.
        val out = template
            .replace("{prefix}", "§7(Rank)")
            .replace("{name}", me).replace("{player}", me)
            .replace("{message}", message)
        TUi.t(ctx, field_22793, clip(out, pw - 28), px + LABEL_X, y, 0xFFFFFF)
    }

    /** Truncate [s] (which may contain § codes) so its rendered width ≤ [maxW]. */
    protected fun clip(s: String, maxW: Int): String {
        // Fast path: strings that already fit are returned unchanged, with no ellipsis.
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Drops one trailing character at a time until the text plus ellipsis fits; if nothing
        // fits, the result is just the ellipsis.
        while (t.isNotEmpty() && field_22793.method_1727("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    /** Create + track an editable text field. */
    protected fun field(x: Int, y: Int, w: Int, text: String, placeholder: String = "", maxLen: Int = 128): TField {
        // The field is registered so it is drawn each frame and receives clicks, keys and
        // colour-code inserts.
        val f = TField(x, y, w, FIELD_H, placeholder, maxLen)
        f.text = text
        fields.add(f)
        return f
    }

    /**
     * Clamps after adding, e.g. 9 + 5 with range 0..10 gives 10.
     */
    protected fun stepInt(cur: Int, delta: Int, min: Int, max: Int) = (cur + delta).coerceIn(min, max)
    protected fun stepFloat(cur: Float, delta: Float, min: Float, max: Float): Float {
        val v = cur + delta
        // Rounds to one decimal before clamping, e.g. 1.95 + 0.1 = 2.05 gives 2.1, then clamps to
        // a max of 2.0.
        val r = Math.round(v * 10f) / 10f
        return r.coerceIn(min, max)
    }

    // ---------- input ----------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            var onField = false
            // Every field is offered the click, not just the first hit, and the last field that
            // accepts it becomes the colour-bar target.
            for (f in fields) if (f.click(mouseX, mouseY)) { onField = true; lastFocused = f }
            if (onField) return true
            // Only reached when no field took the click; the first matching hit plays the click
            // sound and runs its action.
            val it = hits.iterator()
            while (it.hasNext()) {
                val h = it.next()
                if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                    playClick(); h.action(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Only the first focused field gets characters, even if more than one is focused.
        val f = fields.firstOrNull { it.focused }
        if (f?.charTyped(chr) == true) return true
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 closes the screen before any focused field sees it, so fields cannot
        // consume that key.
        if (keyCode == 256) { method_25419(); return true }
        val f = fields.firstOrNull { it.focused }
        if (f?.keyPressed(keyCode) == true) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() {
        // Returns to the screen that opened this one; parentScreen may be null.
        class_310.method_1551().method_1507(parentScreen)
    }

    protected fun playClick() {
        class_310.method_1551().method_1483()
            .method_4873(class_1109.method_47978(class_3417.field_15015, 1f))
    }

    /** Play an arbitrary sound event by id (e.g. "minecraft:block.bell.use"). */
    protected fun playSound(id: String, volume: Float, pitch: Float) {
        // An id that fails to parse or is not in the registry makes the call return silently
        // without playing anything.
        val ev = class_7923.field_41172
            .method_10223(class_2960.method_12829(id) ?: return) ?: return
        // Pitch is clamped to 0.5..2 and volume to 0..1 before the sound instance is built.
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4757(
                ev, pitch.coerceIn(0.5f, 2f), volume.coerceIn(0f, 1f)
            )
        )
    }
}
