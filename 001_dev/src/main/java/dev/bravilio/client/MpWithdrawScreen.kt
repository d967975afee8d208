/*
 * Lets the stall owner take stock back out of one listing. The amount field, the −, + and All
 * buttons and Confirm keep the amount between 1 and the listing's stock, which is read again from
 * MpClientState on every frame. Drawing clears and rebuilds the hit list from what it draws, so a
 * click only reaches buttons from the last frame, and Confirm is added only while the amount is in
 * range. Confirm sends withdraw_stock with the stall key, listing id and amount, then returns to
 * the parent, as Back and Escape do.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Take stock back out of one of the owner's listings (1 up to its stock). Sends
 * `withdraw_stock {"key","id","amount"}`, an action name new to the tree (the server's half must know it).
 */
@Environment(EnvType.CLIENT)
class MpWithdrawScreen(private val parent: class_437?, private val listingId: String) : class_437(class_2561.method_43470("Withdraw Stock")) {
    /**
     * Click targets, cleared at the start of each frame and refilled in draw order, so no
     * rectangle from an older layout stays live.
     */
    private val hits = ArrayList<Hit>()
    /**
     * Panel rectangle, set in init from the window size.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    /**
     * Its position and width are set again on every frame in drawing, next to the measured label.
     */
    private val amountField = MpField(0, 0, 10, 15, "1", 4)

    /**
     * The stock is 0 when the listing is missing, so no amount passes the 1..stock check and
     * Confirm stays inactive.
     */
    private fun stock() = MpClientState.listings.firstOrNull { it.id == listingId }?.stock ?: 0

    override fun method_25426() {
        // The panel is at most 240×100 and keeps at least a 6 px margin; a window 200 wide gives
        // pw 188 and px 6.
        pw = minOf(240, field_22789 - 12); ph = minOf(100, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        // Runs on every init, including a resize, so a typed amount goes back to "1".
        amountField.text = "1"; amountField.focused = true
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear()
        MpUi.drawPanel(ctx, px, py, pw, ph)
        ctx.method_51433(field_22793, "§7‹ Back", px + 8, py + 7, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, 40, 12) { back() })
        ctx.method_25300(field_22793, "§6Withdraw", px + pw / 2, py + 7, 0xFFFFFF)
        val l = MpClientState.listings.firstOrNull { it.id == listingId }
        // Falls back to the raw id when the listing is gone; trimming to pw-90 leaves room for the
        // stock label on the right.
        ctx.method_51433(field_22793, "§f" + MpUi.trimW(l?.display ?: listingId, pw - 90), px + 10, py + 30, 0xFFFFFF, false)
        val left = "§7คงเหลือ §f" + stock()
        ctx.method_51433(field_22793, left, px + pw - 10 - field_22793.method_1727(left), py + 30, 0xFFFFFF, false)

        // amount + stepper
        val fy = py + 48
        ctx.method_51433(field_22793, "§7จำนวน", px + 10, fy + 4, 0xFFFFFF, false)
        val fx = px + 16 + field_22793.method_1727("§7จำนวน")
        // The field ends 72 px before the right edge: a 4 px gap, then −(15), 2, +(15), 2 and
        // All(24) make 62, plus the 10 px margin. It is never narrower than 24.
        amountField.x = fx; amountField.y = fy; amountField.w = maxOf(24, px + pw - 10 - 62 - fx)
        amountField.render(ctx, field_22793)
        val sx = amountField.x + amountField.w + 4
        // Both steppers clamp through setAmount. An unreadable field counts as 0, so + makes it 1;
        // − at 1 stays 1; + at stock 5 stays 5.
        MpUi.button(ctx, sx, fy, 15, 15, mouseX, mouseY, MpUi.RED, "-"); hits.add(Hit(sx, fy, 15, 15) { setAmount(amount() - 1) })
        MpUi.button(ctx, sx + 17, fy, 15, 15, mouseX, mouseY, MpUi.GREEN, "+"); hits.add(Hit(sx + 17, fy, 15, 15) { setAmount(amount() + 1) })
        // With stock 0 this sets 1, which still fails the ready check below.
        MpUi.button(ctx, sx + 34, fy, 24, 15, mouseX, mouseY, MpUi.GOLD, "All"); hits.add(Hit(sx + 34, fy, 24, 15) { setAmount(stock()) })

        // For example, "7" with stock 5 is not ready: Confirm is drawn inactive and gets no hit.
        val ready = amount() in 1..stock()
        MpUi.button(ctx, px + pw - 78, py + ph - 24, 68, 18, mouseX, mouseY, MpUi.GREEN, "Confirm", ready)
        if (ready) hits.add(Hit(px + pw - 78, py + ph - 24, 68, 18) { confirm() })
    }

    private fun amount() = amountField.text.toIntOrNull() ?: 0
    /**
     * maxOf(1, …) keeps the range non-empty, because coerceIn throws when the maximum is below the
     * minimum.
     */
    private fun setAmount(v: Int) { amountField.text = "${v.coerceIn(1, maxOf(1, stock()))}" }

    private fun confirm() {
        val s = MpClientState
        // The amount is read again at click time; it passed the ready check in the frame that
        // added this hit.
        s.send("withdraw_stock", """{"key":"${s.stallKey}","id":"$listingId","amount":${amount()}}""")
        back()
    }
    private fun back() { MpUi.close(); field_22787?.method_1507(parent) }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The field gets the left click first, before any button.
            if (amountField.click(mouseX, mouseY)) return true
            // Edges count as inside on all four sides, and the first hit in draw order wins.
            for (h in hits) if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) { MpUi.click(); h.action(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }
    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // While the field is focused, other characters are swallowed, so they neither enter the
        // field nor reach the base handler.
        if (amountField.focused) return if (chr.isDigit()) amountField.charTyped(chr) else true
        return super.method_25400(chr, modifiers)
    }
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape (GLFW 256) is kept from the field so the base handler gets it and closes through
        // back().
        if (keyCode != 256 && amountField.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }
    override fun method_25419() = back()
    override fun method_25421() = false

    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
