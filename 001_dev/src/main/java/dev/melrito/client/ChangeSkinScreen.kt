/*
 * Draws a centered Change Skin panel and turns clicks, keys and wheel input into skin requests
 * sent to the server as MenuButtonClickPayload strings, or into scrolling of an online-player
 * list. Each render pass lays out the panel and stores the button rectangles and scrollbar
 * geometry in fields. The mouse handlers read those fields, so hit tests use the positions of the
 * last drawn frame. Set and Reset both end by arming SkinChangeWatcher, and closing cancels it.
 * ChangeSkinState keeps the last name, the status line and the keep-open flag across screen
 * instances.
 */
package dev.melrito.client

import dev.gardaren.client.TField
import dev.melrito.network.MenuButtonClickPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_640
import org.lwjgl.glfw.GLFW
import java.util.Locale

/**
 * In-menu "Change Skin" screen. Two ways to set a skin, both sent to the server
 * (nothing is typed into chat):
 *  - an online-player list; click a name to set that player's skin.
 *  - or type any Minecraft name and press Set / Enter.
 * Reset restores the default skin. Stays open after a set; Esc / Done closes.
 */
@Environment(EnvType.CLIENT)
class ChangeSkinScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Change Skin")) {

    private val pw = 380
    private val ph = 272
    /**
     * Recomputed on every read from the current screen size, so the panel stays centered; e.g. a
     * width of 640 gives px = (640 - 380) / 2 = 130.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private lateinit var nameField: TField
    /**
     * Each rect is [left, top, right, bottom] and is rewritten by render. Until the first frame,
     * right equals left, so hit() rejects it.
     */
    private var setRect = intArrayOf(0, 0, 0, 0)
    private var resetRect = intArrayOf(0, 0, 0, 0)
    private var doneRect = intArrayOf(0, 0, 0, 0)
    /**
     * Index of the first visible list row, kept within 0..(players - visibleRows).
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input between events, so small trackpad deltas still add
     * up to whole rows.
     */
    private var scrollAcc = 0.0
    private val listX get() = px + 14
    /**
     * Four rows of 18 px from py + 190 end at py + 262, inside the 272 px panel.
     */
    private val listTop get() = py + 190
    private val listW get() = pw - 28
    private val rowH = 18
    /**
     * matches() needs the whole trimmed name to fit: 1 to 16 letters, digits or underscores.
     */
    private val nameRegex = Regex("[A-Za-z0-9_]{1,16}")

    // Online-player scrollbar: a track with a thumb. Drag the thumb (or click the
    // track to jump) to scroll the list when there are more than [visibleRows].
    private val visibleRows = 4
    /**
     * The 4 px track ends 2 px short of the list's right edge, inside the 8 px that rows give up
     * when the bar is shown.
     */
    private val barTrackX get() = listX + listW - 6
    private val barTrackH get() = visibleRows * rowH
    private var barVisible = false      // more players than visibleRows → scrollbar shown
    private var barMaxScroll = 0        // scroll range (total - visibleRows)
    private var barThumbTop = 0         // laid out each frame by render()
    private var barThumbH = 0
    private var draggingBar = false
    private var dragGrab = 0            // grab point within the thumb while dragging

    /**
     * Marks the screen as kept open and builds the name field at the same offsets render labels.
     * The field is prefilled with the last set name and focused, so typing goes straight in.
     */
    override fun method_25426() {
        super.method_25426()
        ChangeSkinState.keepOpen = true
        nameField = TField(px + 120, py + 50, 244, 16, "§7ชื่อผู้เล่น (Minecraft)...", 16).apply {
            text = ChangeSkinState.lastName
            focused = true
        }
    }

    override fun method_25421(): Boolean = false

    /**
     * Gives an empty list when there is no connection. Otherwise it drops the local player (by
     * UUID) and blank names and sorts case-insensitively. Render, click and wheel handling each
     * call it again, so row indexes line up only while the player list is unchanged.
     */
    private fun online(): List<class_640> {
        val net = class_310.method_1551().method_1562() ?: return emptyList()
        val self = class_310.method_1551().field_1724?.method_5667()
        return net.method_2880()
            .filter { it.method_2966().id != self && it.method_2966().name.isNotBlank() }
            .sortedBy { it.method_2966().name.lowercase(Locale.ROOT) }
    }

    /**
     * An invalid name only sets a red status and sends nothing. A valid one, e.g. " Steve "
     * trimmed to "Steve", is remembered for prefill and sent as "__skin__set__Steve".
     */
    private fun applySet(name: String) {
        val n = name.trim()
        if (!nameRegex.matches(n)) { ChangeSkinState.status = "§cชื่อไม่ถูกต้อง (A-Z, 0-9, _ ไม่เกิน 16 ตัว)"; return }
        MenuSounds.click()
        ChangeSkinState.lastName = n
        ClientPlayNetworking.send(MenuButtonClickPayload("__skin__set__$n"))
        SkinChangeWatcher.arm()
    }

    /**
     * Reset has no input to check and always sends the fixed reset request.
     */
    private fun applyReset() {
        MenuSounds.click()
        ClientPlayNetworking.send(MenuButtonClickPayload("__skin__reset__"))
        SkinChangeWatcher.arm()
    }

    /**
     * Besides drawing, this pass clamps scroll and refreshes the button rects and scrollbar fields
     * that the input handlers rely on.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        drawPanel(ctx)
        ctx.method_25300(field_22793, "§fChange Skin", px + pw / 2, py + 12, 0xFFFFFF)
        ctx.method_25303(field_22793, "§7← Esc", px + 14, py + 12, 0xAAAAAA)

        // Player avatar: the local player's full skin figure (arm width follows slim/classic).
        val avX = px + 14; val avY = py + 34
        val aw = 96; val ah = 140
        ctx.method_25296(avX, avY, avX + aw, avY + ah, 0xCC15152C.toInt(), 0xCC0C0C1A.toInt())
        ctx.method_25294(avX, avY, avX + aw, avY + 1, 0x55FFFFFF)
        // A null texture shows a loading label in place of the figure.
        val (tex, slim) = SkinAvatar.localSkin()
        if (tex != null) {
            val s = 4
            // Width is two arms plus the 8 px body, times scale 4: slim gives (6 + 8) * 4 = 56,
            // classic (8 + 8) * 4 = 64, centered in the 96 px box with 20 or 16 px margins.
            val figW = (2 * (if (slim) 3 else 4) + 8) * s
            SkinAvatar.draw(ctx, tex, avX + (aw - figW) / 2, avY + 6, s, slim)
        } else {
            ctx.method_25300(field_22793, "§7โหลดสกิน...", avX + 48, avY + 66, 0xAAAAAA)
        }

        // Right column: type-a-name + Set.
        val rx = px + 120
        ctx.method_25303(field_22793, "§fPlayer name", rx, py + 38, 0xFFFFFF)
        nameField.render(ctx, field_22793)
        setRect = button(ctx, rx, py + 74, 118, 18, "§aSet", 0x9911AA33.toInt(), mouseX, mouseY)
        ctx.method_25303(field_22793, "§7ตั้งสกินเป็นชื่อนี้", rx + 126, py + 79, 0xAAAAAA)
        // Reset / Done under the Set button.
        resetRect = button(ctx, rx, py + 98, 118, 18, "§eReset Skin", 0x99AA8822.toInt(), mouseX, mouseY)
        ctx.method_25303(field_22793, "§7ล้างกลับค่าเริ่มต้น", rx + 126, py + 103, 0xAAAAAA)
        doneRect = button(ctx, rx, py + 122, 118, 18, "§fDone", 0x99444466.toInt(), mouseX, mouseY)
        ctx.method_25303(field_22793, "§7ปิดหน้าต่าง", rx + 126, py + 127, 0xAAAAAA)
        // Status line under the action buttons.
        if (ChangeSkinState.status.isNotBlank())
            ctx.method_25303(field_22793, ChangeSkinState.status, rx, py + 148, 0xFFFFFF)

        // Online list (click a name to set that skin).
        val list = online()
        ctx.method_25303(field_22793, "§eผู้เล่นออนไลน์ §7(${list.size} · คลิกเพื่อใช้สกิน)", px + 14, py + 176, 0xFFFFFF)
        // Scrollbar: only shown when there are more players than visibleRows. The
        // track reserves its own area on the right, so list rows get narrower to avoid
        // their highlight colliding with the thumb. Scroll range is derived here.
        val maxScroll = (list.size - visibleRows).coerceAtLeast(0)
        // Re-clamps when players leave; e.g. scroll 6 with the list shrinking from 10 to 7 players
        // becomes 3.
        scroll = scroll.coerceIn(0, maxScroll)
        barVisible = list.size > visibleRows
        barMaxScroll = maxScroll
        val rowW = if (barVisible) listW - 8 else listW
        for (i in 0 until visibleRows) {
            val idx = i + scroll
            if (idx >= list.size) break
            val e = list[idx]
            val ry = listTop + i * rowH
            val hov = mouseX in listX..(listX + rowW) && mouseY in ry..(ry + rowH)
            ctx.method_25294(listX, ry, listX + rowW, ry + rowH, if (hov) 0x66324055 else 0x33202038)
            // Player's face, drawn once its texture is available.
            val face = SkinCache.getFaceTexture(e.method_2966().id, e.method_2966().name)
            if (face != null) SkinAvatar.drawFace(ctx, face, listX + 2, ry + 1, 16)
            // rowW - 24 leaves room for the 16 px face at +2 and the text start at +22.
            ctx.method_25303(field_22793, "§f" + trimName(e.method_2966().name, rowW - 24), listX + 22, ry + 5, 0xFFFFFF)
        }
        // Scrollbar track + thumb (thumb size reflects how much of the list is visible).
        if (barVisible) {
            ctx.method_25294(barTrackX, listTop, barTrackX + 4, listTop + barTrackH, 0x33FFFFFF)
            // Thumb height is the visible fraction of the 72 px track, at least 14 px; e.g. 8
            // players give 72 * 4 / 8 = 36, and 30 players give 9, raised to 14.
            barThumbH = (barTrackH * visibleRows / list.size).coerceAtLeast(14)
            // e.g. 8 players: maxScroll 4, scroll 2, so the top is listTop + (72 - 36) * 2 / 4 =
            // listTop + 18.
            barThumbTop = listTop + if (maxScroll > 0) (barTrackH - barThumbH) * scroll / maxScroll else 0
            // The thumb stays highlighted for the whole drag, even when the pointer leaves it.
            val over = draggingBar || (mouseX in barTrackX..(barTrackX + 4) && mouseY in barThumbTop..(barThumbTop + barThumbH))
            ctx.method_25294(barTrackX, barThumbTop, barTrackX + 4, barThumbTop + barThumbH, if (over) 0xCC88BBEE.toInt() else 0xAA6699CC.toInt())
        }
    }

    private fun button(ctx: class_332, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, mx: Int, my: Int): IntArray {
        val hov = mx in x..(x + w) && my in y..(y + h)
        // A hovered button uses its base color; otherwise that color is darkened to 72%. The
        // gradient's lower end is then 66% of whichever was chosen.
        val bg = if (hov) base else darker(base, 0.72f)
        ctx.method_25296(x, y, x + w, y + h, bg, darker(bg, 0.66f))
        ctx.method_25294(x, y, x + w, y + 1, if (hov) 0x99FFFFFF.toInt() else 0x44FFFFFF)
        // Centers the label vertically using the font's line height.
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        return intArrayOf(x, y, x + w, y + h)
    }

    private fun drawPanel(ctx: class_332) {
        ctx.method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
        ctx.method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
        ctx.method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(px, py, px + pw, py + 24, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(px, py, px + pw, py + 1, 0x66FFFFFF); ctx.method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
        ctx.method_25294(px, py, px + 1, py + ph, 0x66FFFFFF); ctx.method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
    }

    /**
     * Scales each color channel by f and keeps alpha; e.g. 0x9911AA33 at 0.72 gives 0x990C7A24
     * (17→12, 170→122, 51→36).
     */
    private fun darker(argb: Int, f: Float): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Only the left button is handled here. The name field sees the click first, then the buttons,
     * the scrollbar and the rows are checked in that order, and the first hit returns.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            nameField.click(mouseX, mouseY)
            if (hit(setRect, mouseX, mouseY)) { applySet(nameField.text); return true }
            if (hit(resetRect, mouseX, mouseY)) { applyReset(); return true }
            if (hit(doneRect, mouseX, mouseY)) { method_25419(); return true }
            // Scrollbar: grab the thumb to drag, or click the track to jump there.
            if (barVisible && mouseX >= barTrackX && mouseX < barTrackX + 4 && mouseY >= listTop && mouseY < listTop + barTrackH) {
                if (mouseY >= barThumbTop && mouseY < barThumbTop + barThumbH) {
                    // Keeps the grab offset so the thumb does not jump to the pointer when
                    // dragging starts.
                    draggingBar = true; dragGrab = (mouseY - barThumbTop).toInt()
                } else setScrollFromThumb((mouseY - barThumbH / 2).toInt())
                return true
            }
            // Rebuilds the list and row width the same way render does, so the clicked row matches
            // the drawn one.
            val list = online()
            val rowW = if (barVisible) listW - 8 else listW
            for (i in 0 until visibleRows) {
                val idx = i + scroll; if (idx >= list.size) break
                val ry = listTop + i * rowH
                if (mouseX >= listX && mouseX < listX + rowW && mouseY >= ry && mouseY < ry + rowH) {
                    // Copies the name into the field, so Enter afterwards sends it again.
                    nameField.text = list[idx].method_2966().name
                    applySet(list[idx].method_2966().name); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * The rect is half-open, and the right > left check rejects rects not yet laid out.
     */
    private fun hit(r: IntArray, mx: Double, my: Double) =
        mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3] && r[2] > r[0]

    private fun trimName(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        // Drops trailing characters until text plus ellipsis fits; if not even the ellipsis alone
        // fits, only "…" is returned.
        while (t.isNotEmpty() && field_22793.method_1727(t + "…") > maxW) t = t.dropLast(1)
        return t + "…"
    }

    /** Map the scrollbar thumb's top y to the corresponding list scroll offset. */
    private fun setScrollFromThumb(thumbTop: Int) {
        // Forcing the range to at least 1 avoids dividing by zero when the thumb fills the track.
        // E.g. track 72 and thumb 36 give range 36, a thumb at listTop + 18 maps to 18 / 36 * 4 =
        // scroll 2.
        val range = (barTrackH - barThumbH).coerceAtLeast(1)
        val rel = (thumbTop - listTop).coerceIn(0, range)
        scroll = Math.round(rel.toFloat() / range * barMaxScroll).coerceIn(0, barMaxScroll)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        // Subtracting the grab offset keeps the same point of the thumb under the pointer.
        if (draggingBar) { setScrollFromThumb((mouseY - dragGrab).toInt()); return true }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only a left-button release ends a drag.
        if (draggingBar && button == 0) { draggingBar = false; return true }
        return super.method_25406(mouseX, mouseY, button)
    }

    /**
     * Positive vertical amounts scroll toward the top of the list. Amounts of 0.4 each yield no
     * step twice, then step 1 with 0.2 carried over. With nothing to scroll, the event goes to the
     * superclass.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (online().size - visibleRows).coerceAtLeast(0)
        scrollAcc += verticalAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (maxScroll > 0) { scroll = (scroll - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Typed characters go to the name field first.
        if (nameField.charTyped(chr)) return true
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Esc closes directly, and either Enter key submits the field's text.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { applySet(nameField.text); return true }
        if (nameField.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Every close path (Esc, Done and this method) clears keepOpen, stops the watcher and shows
     * the parent screen.
     */
    override fun method_25419() {
        ChangeSkinState.keepOpen = false
        SkinChangeWatcher.cancel()
        class_310.method_1551().method_1507(parent)
    }
}
