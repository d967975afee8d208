/*
 * Lets the user pick a mail recipient, either every player or one entry from the admin player
 * list, and writes the choice into ComposeDraft before reopening the parent screen. Typing in the
 * search field updates query, which filters players by name ignoring case and resets scroll to the
 * top. Each draw pass records which option or row is under the mouse, and the click handler acts
 * on that recorded state. Wheel scrolling and Escape handling both stay within the filtered list
 * and the parent screen.
 */
package dev.melrito.mail.client

import dev.melrito.mail.MailPlayerInfo

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class RecipientScreen(private val parent: class_437) : class_437(class_2561.method_43470("Recipient")) {

    /**
     * Null until method_25426 creates it from the current panel position.
     */
    private var search: class_342? = null
    private var px = 0; private var py = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private var query = ""
    private var listTop = 0
    private var hovAll = false
    private var hoveredRow = -1

    /**
     * Read again on every access; with no admin state the list is empty, so no rows draw and row
     * clicks do nothing.
     */
    private val all: List<MailPlayerInfo> get() = MailClientState.admin?.players ?: emptyList()
    /**
     * Recomputed on each call; hoveredRow indexes into this list, so it stays valid only while
     * query and players are unchanged.
     */
    private val filtered: List<MailPlayerInfo> get() =
        if (query.isBlank()) all else all.filter { it.name.contains(query, true) }

    companion object {
        const val W = 240; const val H = 232; const val PAD = 12; const val RH = 16; const val ROWS = 9
    }

    override fun method_25426() {
        super.method_25426()
        // Centers the panel, e.g. a width of 480 gives px = (480 - 240) / 2 = 120.
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
        search = class_342(field_22793, px + PAD, py + PAD + RH, W - PAD * 2, RH, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7search player..."))
            method_1863 { query = it; scroll = 0 }
        }
        method_37063(search)
        // Rows start at py + 68, just below the ALL button, which spans py + 48 to py + 64.
        listTop = py + PAD + 38 + 18
    }

    /**
     * Left empty because method_25394 draws the background itself before the panel.
     */
    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(ctx, mx, my, delta)
        MailUi.drawPanel(ctx, px, py, W, H, 0x3AC040FF, 0x00C040FF)
        ctx.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        ctx.method_25300(field_22793, "§dSelect Recipient", px + W / 2, py + PAD - 4, 0xFFFFFF)

        // ALL option
        hovAll = MailUi.button(ctx, px + PAD, py + PAD + 36, W - PAD * 2, RH, mx, my, 0xBB9020CC.toInt(), 0xFFDD66FF.toInt(), "§fALL PLAYERS")

        // player list
        hoveredRow = -1
        val list = filtered
        // E.g. 12 matches with 9 visible rows gives maxScroll 3; nine or fewer gives 0.
        val maxScroll = (list.size - ROWS).coerceAtLeast(0)
        // Clamped again here because filtering may have shrunk the list since scroll was last set.
        scroll = scroll.coerceIn(0, maxScroll)

        repeat(ROWS) { i ->
            val idx = i + scroll
            // Skips only this slot, leaving blank rows when fewer than nine players match.
            if (idx >= list.size) return@repeat
            val p = list[idx]
            val y = listTop + i * RH
            val hov = mx in (px + PAD)..(px + W - PAD) && my in y..(y + RH - 1)
            // Stores the index into the filtered list, not the visible slot number.
            if (hov) hoveredRow = idx
            if (hov) ctx.method_25294(px + PAD, y, px + W - PAD, y + RH - 1, 0x33FFFFFF)
            val dot = if (p.online) "§a● " else "§7○ "
            ctx.method_25303(field_22793, "$dot§f${p.name}", px + PAD + 2, y + 4, 0xFFFFFF)
        }

        // scrollbar
        if (maxScroll > 0) {
            val sbX = px + W - PAD + 2; val trackH = ROWS * RH
            // Thumb height is proportional to the visible share, e.g. 144 * 9 / 12 = 108 for 12
            // players, and never below 12.
            val thumbH = (trackH * ROWS / list.size).coerceAtLeast(12)
            val thumbY = listTop + (scroll.toFloat() / maxScroll * (trackH - thumbH)).toInt()
            ctx.method_25294(sbX, listTop, sbX + 2, listTop + trackH, 0x33FFFFFF)
            ctx.method_25294(sbX, thumbY, sbX + 2, thumbY + thumbH, 0xAABBDDFF.toInt())
        }

        // Drawn last so the search field appears above the panel.
        super.method_25394(ctx, mx, my, delta)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val max = (filtered.size - ROWS).coerceAtLeast(0)
        // Fractional wheel deltas build up and only whole steps are applied, e.g. two 0.5 deltas
        // make one step.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Positive v lowers scroll toward the top; with nothing to scroll, the event goes to the
        // default handler.
        if (max > 0) { scroll = (scroll - step).coerceIn(0, max); return true }
        return super.method_25401(mx, my, h, v)
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn == 0) {
            // hover state comes from the last render pass
            if (hovAll || hoveredRow in filtered.indices) MailSounds.click()
            if (hovAll) {
                // "*" stands for every player rather than a single UUID.
                ComposeDraft.recipientUuid = "*"; ComposeDraft.recipientName = "ALL"
                back(); return true
            }
            if (hoveredRow in filtered.indices) {
                val p = filtered[hoveredRow]
                ComposeDraft.recipientUuid = p.uuid; ComposeDraft.recipientName = p.name
                back(); return true
            }
        }
        return super.method_25402(mx, my, btn)
    }

    private fun back() { class_310.method_1551().method_1507(parent) }

    override fun method_25404(key: Int, scan: Int, mods: Int): Boolean {
        if (key == GLFW.GLFW_KEY_ESCAPE) { MailSounds.closeMenu(); back(); return true }
        return super.method_25404(key, scan, mods)
    }

    override fun method_25421() = false
}
