/*
 * Shows a client-side panel listing pastures from ClientPastureState, with a usage bar, per-row
 * buttons and two overlay prompts for delete and rename. Each frame, method_25394 clears the click
 * areas, draws the panel and then either the list or the active prompt; btn registers a Hit for
 * every enabled button it draws. method_25402 runs the first Hit under the cursor, so clicks only
 * reach buttons drawn in the latest frame. pendingDeleteKey and renamingKey pick the mode, and
 * rename mode also needs method_41843 so that method_25426 mounts or drops the text field. Button
 * actions send payloads to the server rather than editing local state.
 */
package dev.fennoza.client

import dev.fennoza.network.BreakPasturePayload
import dev.fennoza.network.GlowPasturePayload
import dev.fennoza.network.OpenPastureMenuPayload
import dev.fennoza.network.OpenWorkerJobsPayload
import dev.fennoza.network.RenamePasturePayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Worker-pasture screen: usage bar at the top, a scrollable list of
 * pastures (Jobs, Name, Find, Del), plus inline prompts for deleting
 * and renaming a pasture.
 */
@Environment(EnvType.CLIENT)
class PastureScreen : class_437(class_2561.method_43470("Pasture")) {
    /** No-op; the screen reads [ClientPastureState] on every frame. */
    @Suppress("unused", "MemberVisibilityCanBePrivate")
    fun refresh() {}


    /**
     * Layout sizes in pixels: panel width and height, inner padding, list row height and the gap
     * between rows.
     */
    companion object {
        const val W = 344
        const val H = 226
        const val PAD = 12
        const val ROW_H = 30
        const val GAP = 3
    }

    private var px = 0
    private var py = 0
    private var listTop = 0
    private var visibleRows = 0
    /**
     * Index of the first visible list entry, clamped against the current entry count on every draw
     * and scroll.
     */
    private var scroll = 0
    /**
     * Fractional wheel movement carried between scroll events, so small deltas add up to whole
     * rows instead of being dropped.
     */
    private var scrollAcc = 0.0

    /**
     * Key of the pasture waiting for delete confirmation; while non-null the list is hidden and
     * only Confirm and Cancel are clickable.
     */
    private var pendingDeleteKey: String? = null

    // inline rename prompt (replaces the list while active)
    private var renamingKey: String? = null
    /**
     * Mounted only while renamingKey is set, and rebuilt on each method_25426 call in that mode.
     */
    private var renameField: class_342? = null

    /**
     * Click areas rebuilt every frame by btn, in draw order; method_25402 runs the first one that
     * contains the cursor.
     */
    private val hits = ArrayList<Hit>()
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2
        // The list starts 42 px under the padded top, leaving room for the title, usage text and
        // usage bar.
        listTop = py + PAD + 42
        val listH = (py + H - PAD - 26) - listTop
        // With H = 226 and PAD = 12, listH = 188 - 54 = 134, and 134 / 33 = 4 visible rows; at
        // least one row is always kept.
        visibleRows = (listH / (ROW_H + GAP)).coerceAtLeast(1)

        // Build the rename text field when entering rename mode.
        // Drop it when leaving rename mode.
        val ren = renamingKey
        if (ren != null) {
            val state = ClientPastureState
            val packed = state.entries.firstOrNull { it.key == ren }
            // If the entry has vanished from the state, the field starts empty.
            val currentName = packed?.name ?: ""
            val fieldW = 200
            val fieldH = 16
            val fieldX = px + W / 2 - fieldW / 2
            val fieldY = py + H / 2 - 6
            val field = class_342(field_22793, fieldX, fieldY, fieldW, fieldH, class_2561.method_43470(""))
            // Caps the name at 32 characters and prefills it, so Save with no edits resends the
            // current name.
            field.method_1880(32)
            field.method_1852(currentName)
            field.method_25365(true)
            method_37063(field)
            renameField = field
            method_48265(field)
        } else {
            renameField = null
        }
    }

    /** Draws a button and registers its click area when enabled. Returns hovered. */
    private fun btn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int,
                    base: Int, bright: Int, label: String, enabled: Boolean = true,
                    action: () -> Unit): Boolean {
        val hov = PastureUi.button(ctx, x, y, w, h, mx, my, base, bright, label, enabled)
        // Disabled buttons are drawn but get no Hit, so clicks on them fall through to the
        // superclass.
        if (enabled) hits += Hit(x, y, w, h, action)
        return hov
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        hits.clear()
        // Calls the superclass background directly, bypassing the empty override above, so it is
        // painted once beneath the panel and not again when super.method_25394 runs later.
        super.method_25420(ctx, mouseX, mouseY, delta)
        PastureUi.drawPanel(ctx, px, py, W, H)

        ctx.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        ctx.method_25300(field_22793, "§bPasture", px + W / 2, py + PAD - 4, 0xFFFFFF)
        // Usage count + remaining
        val s = ClientPastureState
        // A limit of 9999 or more is shown as ∞ for both the limit and the remaining count.
        val limitStr = if (s.limit >= 9999) "∞" else s.limit.toString()
        val remainStr = if (s.limit >= 9999) "∞" else (s.limit - s.current).coerceAtLeast(0).toString()
        ctx.method_25303(field_22793,
            "§fใช้ไป §e${s.current}§7/§a$limitStr §7• เหลือ §b$remainStr", px + PAD, py + PAD + 18, 0xFFFFFF)
        val bx = px + PAD
        val by = py + PAD + 30
        val bw = W - 2 * PAD
        val bh = 6
        ctx.method_25294(bx, by, bx + bw, by + bh, 0x66000000)
        // A limit of zero or less gives an empty bar instead of dividing by zero; for example,
        // current 3 and limit 5 give 0.6, filling 192 of the 320 px bar.
        val frac = if (s.limit <= 0) 0f else (s.current.toFloat() / s.limit).coerceIn(0f, 1f)
        // The fill switches colour once usage reaches or passes the limit.
        val fillCol = if (frac >= 1f) 0xFFE0554E.toInt() else 0xFF5EC26A.toInt()
        ctx.method_25294(bx, by, bx + (bw * frac).toInt(), by + bh, fillCol)

        // Delete takes priority over rename if both keys are somehow set.
        val prompting = pendingDeleteKey != null || renamingKey != null
        if (!prompting) {
            drawList(ctx, mouseX, mouseY)
            if (s.isAdmin) {
                btn(ctx, px + PAD, py + H - PAD - 16, 84, 16, mouseX, mouseY,
                    PastureUi.PURPLE, PastureUi.PURPLE_HI, "§fAdmin Panel") {
                    ClientPlayNetworking.send(OpenPastureMenuPayload(true))
                }
            }
        } else if (pendingDeleteKey != null) {
            ctx.method_25294(px, py, px + W, py + H, 0xCC0A0A14.toInt())
            ctx.method_25300(field_22793, "§fยืนยันทำลาย Pasture นี้?", px + W / 2, py + H / 2 - 26, 0xFFFFFF)
            ctx.method_25300(field_22793, "§7โปเกม่อนจะถูกส่งกลับ PC และคืนไอเทมให้", px + W / 2, py + H / 2 - 12, 0xAAAAAA)
            val yy = py + H / 2 + 6
            btn(ctx, px + W / 2 - 92, yy, 88, 20, mouseX, mouseY,
                PastureUi.GREEN, PastureUi.GREEN_HI, "§fConfirm") {
                // The key is read when Confirm is clicked, then cleared so the list returns on the
                // next frame.
                pendingDeleteKey?.let { ClientPlayNetworking.send(BreakPasturePayload(it)) }
                pendingDeleteKey = null
            }
            btn(ctx, px + W / 2 + 4, yy, 88, 20, mouseX, mouseY,
                PastureUi.SLATE, PastureUi.SLATE_HI, "§fCancel") {
                pendingDeleteKey = null
            }
        } else if (renamingKey != null) {
            // Inline rename prompt — draws an overlay with title + hint text,
            // a real text field (cursor, backspace, typing),
            // and Save / Cancel buttons. ESC still cancels.
            ctx.method_25294(px, py, px + W, py + H, 0xCC0A0A14.toInt())
            ctx.method_25300(field_22793, "§fตั้งชื่อ Pasture §7(เว้นว่าง = ล้างชื่อ)",
                px + W / 2, py + H / 2 - 26, 0xFFFFFF)
            val yy = py + H / 2 + 18
            btn(ctx, px + W / 2 - 92, yy, 88, 20, mouseX, mouseY,
                PastureUi.GREEN, PastureUi.GREEN_HI, "§fSave") {
                renamingKey?.let {
                    val field = renameField
                    // A missing field sends an empty string as the new name.
                    val value = field?.method_1882() ?: ""
                    ClientPlayNetworking.send(RenamePasturePayload(it, value))
                }
                renamingKey = null
                // Rebuilds the screen so method_25426 sees the cleared renamingKey and drops the
                // text field.
                method_41843()
            }
            btn(ctx, px + W / 2 + 4, yy, 88, 20, mouseX, mouseY,
                PastureUi.SLATE, PastureUi.SLATE_HI, "§fCancel") {
                renamingKey = null
                method_41843()
            }
        }

        super.method_25394(ctx, mouseX, mouseY, delta) // draws the rename text field (if mounted)

        // feedback line, after super so it sits above the overlay
        if (s.feedbackMessage.isNotEmpty() && System.currentTimeMillis() < s.feedbackUntilMs) {
            val col = if (s.feedbackSuccess) "§a" else "§c"
            ctx.method_25300(field_22793, col + s.feedbackMessage, px + W / 2, py - 12, 0xFFFFFF)
        }
    }

    private fun drawList(ctx: class_332, mouseX: Int, mouseY: Int) {
        val entries = ClientPastureState.entries
        if (entries.isEmpty()) {
            ctx.method_25300(field_22793, "§7ยังไม่มี Pasture", px + W / 2, listTop + 22, 0xAAAAAA)
            return
        }
        val maxScroll = (entries.size - visibleRows).coerceAtLeast(0)
        // The entry list can shrink between frames, so scroll is clamped again here before rows
        // are indexed.
        scroll = scroll.coerceIn(0, maxScroll)

        val rowW = W - 2 * PAD - 6
        val btnAreaRight = px + PAD + rowW
        val btnW = 40
        val gapB = 4
        // Four 40 px buttons with three 4 px gaps take 172 px of the 174 px block; with rowW = 314
        // the block starts 152 px from px.
        val btnAreaLeftActions = btnAreaRight - 174 // Jobs/Name/Find/Del block
        // Works out to 130 px for the text; the name line gets 12 px less to leave room for its
        // prefix symbol.
        val textMaxW = btnAreaLeftActions - (px + PAD + 6) - 4
        for (i in 0 until visibleRows) {
            val idx = i + scroll
            if (idx >= entries.size) break
            val e = entries[idx]
            val y = listTop + i * (ROW_H + GAP)
            // row panel
            ctx.method_25296(px + PAD, y, px + PAD + rowW, y + ROW_H, 0x882D3D44.toInt(), PastureUi.darker(0x882D3D44.toInt()))

            val nameCol = if (e.sameWorld) "§a" else "§7"
            // Unnamed pastures are labelled by their 1-based position in the list, so the label
            // follows the current order and not the pasture itself.
            val newName = if (e.name.isBlank()) "Pasture #${idx + 1}" else e.name
            ctx.method_25303(field_22793, "$nameCol✦ §f${field_22793.method_27523(newName, textMaxW - 12)}", px + PAD + 6, y + 4, 0xFFFFFF)
            ctx.method_25303(field_22793, "§7${field_22793.method_27523("[${e.x}, ${e.y}, ${e.z}] (${e.dim})", textMaxW)}",
                px + PAD + 6, y + 16, 0xAAAAAA)

            // buttons: Jobs | Name | Find | Del
            val bw = btnW
            val bhH = 16
            val bx0 = btnAreaLeftActions
            val byRow = y + (ROW_H - bhH) / 2
            btn(ctx, bx0, byRow, bw, bhH, mouseX, mouseY, PastureUi.GREEN, PastureUi.GREEN_HI, "§fJobs") {
                ClientPlayNetworking.send(OpenWorkerJobsPayload(e.key))
            }
            btn(ctx, bx0 + bw + gapB, byRow, bw, bhH, mouseX, mouseY, PastureUi.BLUE, PastureUi.BLUE_HI, "§fName") {
                renamingKey = e.key
                // Rebuilds the screen so method_25426 creates the rename field prefilled for this
                // entry.
                method_41843()
            }
            btn(ctx, bx0 + 2 * (bw + gapB), byRow, bw, bhH, mouseX, mouseY,
                PastureUi.SLATE, PastureUi.SLATE_HI, "§fFind", e.sameWorld || ClientPastureState.isAdmin) {
                ClientPlayNetworking.send(GlowPasturePayload(e.key))
                // The local highlight is added only for same-world pastures, because the
                // coordinates refer to that world.
                if (e.sameWorld) PastureHighlight.add(e.x, e.y, e.z)
            }
            btn(ctx, bx0 + 3 * (bw + gapB), byRow, bw, bhH, mouseX, mouseY, PastureUi.RED, PastureUi.RED_HI, "§fDel") {
                pendingDeleteKey = e.key
            }
        }

        // scrollbar
        if (maxScroll > 0) {
            val sbx = px + W - PAD - 2
            val trackH = visibleRows * (ROW_H + GAP)
            // With 4 visible rows (track 132 px) and 10 entries, the thumb is 132 * 4 / 10 = 52
            // px, never less than 12; at scroll 3 of maxScroll 6 it sits 40 px down.
            val thumbH = (trackH * visibleRows / entries.size).coerceAtLeast(12)
            val thumbY = listTop + ((scroll.toFloat() / maxScroll) * (trackH - thumbH)).toInt()
            ctx.method_25294(sbx, listTop, sbx + 2, listTop + trackH, 0x33FFFFFF)
            ctx.method_25294(sbx, thumbY, sbx + 2, thumbY + thumbH, 0xAABBDDFF.toInt())
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            for (h in hits) {
                // Bounds are inclusive on all sides, matching the hover test in PastureUi.button.
                if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) {
                    PastureSounds.click()
                    // Only the first matching Hit runs, and the click is consumed so the
                    // superclass never sees it.
                    h.action()
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // While a prompt is open the wheel does not move the list.
        if (pendingDeleteKey != null || renamingKey != null) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
        val maxScroll = (ClientPastureState.entries.size - visibleRows).coerceAtLeast(0)
        if (maxScroll > 0) {
            scrollAcc += verticalAmount
            // The accumulated step is truncated toward zero; three wheel deltas of 0.4 give step 1
            // and leave 0.2 for later.
            val step = scrollAcc.toInt()
            scrollAcc -= step
            // A positive wheel amount moves the list toward its first entry.
            scroll = (scroll - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Clear any pending overlay first; a second ESC closes the screen.
            when {
                pendingDeleteKey != null -> { pendingDeleteKey = null; return true }
                // Leaving rename mode needs a rebuild so the text field is removed along with the
                // overlay.
                renamingKey != null -> { renamingKey = null; method_41843(); return true }
                else -> {
                    PastureSounds.closeMenu()
                    // Closes the screen by opening none in its place; the close sound plays first.
                    class_310.method_1551().method_1507(null)
                    return true
                }
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
