/*
 * Draws a centered panel listing the TPA requests held in FtbClientState, with accept and deny
 * buttons on each row, and sends the player's choice through ClientPlayNetworking. The drawing
 * override and the click handler each rebuild the same layout from the constants and the shared
 * scrollOffset, so a layout change must be made in both or clicks will miss the drawn buttons. The
 * wheel handler moves scrollOffset, and the drawing pass clamps it every frame against the current
 * list size. Control goes back to parent when the list empties or Escape is pressed.
 */
package dev.melrito.client

import dev.melrito.network.TpaResponsePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TpaPopup(private val parent: class_437?) : class_437(class_2561.method_43470("TPA Requests")) {

    /**
     * Rows are spaced ROW_H plus a 7 pixel gap, so each visible row takes 47 pixels; with 3
     * requests the panel is 24 + 14 + 3*47 + 14 = 193 pixels tall.
     */
    companion object {
        // ── Layout constants ─────────────────────────────────────────────────
        const val POPUP_W   = 300
        const val ROW_H     = 40
        const val BTN_SIZE  = 26
        const val BTN_GAP   = 6
        const val PAD       = 14
        const val TITLE_H   = 24
        const val MAX_VISIBLE = 5
    }

    /**
     * Index of the request shown in the top row, kept between 0 and the list size minus
     * MAX_VISIBLE.
     */
    private var scrollOffset = 0
    /**
     * Holds the fractional wheel input that has not yet added up to a whole-row step.
     */
    private var scrollAcc = 0.0

    /**
     * Scales each colour channel by f and keeps alpha; e.g. 0xCC22AA44 at 0.66 gives red 22, green
     * 112 and blue 44 with alpha 0xCC unchanged, used as the second colour of the button
     * gradients.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = ((argb ushr 16) and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        val g = ((argb ushr 8) and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        val b = (argb and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        ctx.method_25294(0, 0, field_22789, field_22790, 0x66000000)
        // Works on a copy so indices stay stable for the whole frame even if the shared collection
        // changes; an empty list hands control back to parent.
        val list = FtbClientState.pendingTpa.toList()
        if (list.isEmpty()) { class_310.method_1551().method_1507(parent); return }

        // Height grows with at most five rows; past that the panel keeps its size and scrolls.
        val visibleCount = list.size.coerceAtMost(MAX_VISIBLE)
        val popH = TITLE_H + PAD + visibleCount * (ROW_H + 7) + PAD
        val popW = POPUP_W
        val px = (field_22789 - popW) / 2
        val py = (field_22790 - popH) / 2

        // Outer glow/shadow
        ctx.method_25294(px - 3, py - 3, px + popW + 3, py + popH + 3, 0x66000000)
        ctx.method_25294(px - 2, py - 2, px + popW + 2, py + popH + 2, 0x44FFFFFF)

        // Background
        val panelColor = 0xEE242444.toInt()
        ctx.method_25296(px, py, px + popW, py + popH, panelColor, 0xEE101022.toInt())

        // Top accent bar
        ctx.method_25296(px, py, px + popW, py + 16, 0x3AFFC24D, 0x00FFC24D)
        ctx.method_25294(px, py, px + popW, py + 1, 0x88FFFFFF.toInt())
        // Side accents
        ctx.method_25294(px, py, px + 1, py + popH, 0x88FFFFFF.toInt())

        // Title
        ctx.method_25300(field_22793, "§eTPA Requests",
            px + popW / 2, py + 7, 0xFFFFFF)

        // Count pill
        if (list.size > MAX_VISIBLE) {
            ctx.method_25303(field_22793, "§7${list.size}",
                px + popW - PAD - field_22793.method_1727(list.size.toString()),
                py + 7, 0xAAAAAA)
        }

        // Divider
        ctx.method_25294(px + PAD, py + TITLE_H, px + popW - PAD, py + TITLE_H + 1, 0x44FFFFFF)

        // Clamp scroll
        val maxScroll = (list.size - MAX_VISIBLE).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        for (i in 0 until visibleCount) {
            val idx = i + scrollOffset
            if (idx >= list.size) break
            val req = list[idx]
            val ry = py + TITLE_H + PAD + i * (ROW_H + 7)
            // Whole seconds since receipt; remaining stops at 0, and this code does not drop an
            // expired row.
            val age = ((System.currentTimeMillis() - req.receivedAt) / 1000).toInt()
            val remaining = (req.timeoutSeconds - age).coerceAtLeast(0)

            // Row background
            ctx.method_25294(px + PAD / 2, ry, px + popW - PAD / 2, ry + ROW_H, 0x22FFFFFF)

            // Player name + timer
            ctx.method_25303(field_22793, "§f${req.name} §7(${remaining}s)",
                px + PAD, ry + (ROW_H - field_22793.field_2000) / 2, 0xFFFFFF)

            // With POPUP_W 300, accept spans px+228 to px+254 and deny px+260 to px+286; the
            // inclusive ranges make each hover box 27 pixels wide.
            val acceptX = px + popW - PAD - BTN_SIZE * 2 - BTN_GAP
            val denyX   = px + popW - PAD - BTN_SIZE
            val btnY    = ry + (ROW_H - BTN_SIZE) / 2

            // Accept button ✔ — green glow style
            val acceptHov = mouseX in acceptX..acceptX + BTN_SIZE &&
                    mouseY in btnY..btnY + BTN_SIZE
            ctx.method_25296(acceptX, btnY, acceptX + BTN_SIZE, btnY + BTN_SIZE,
                if (acceptHov) 0xCC22AA44.toInt() else 0x99115533.toInt(),
                darker(if (acceptHov) 0xCC22AA44.toInt() else 0x99115533.toInt()))
            ctx.method_25294(acceptX, btnY, acceptX + BTN_SIZE, btnY + 1,
                if (acceptHov) 0xAA44FF88.toInt() else 0x5522AA55)
            ctx.method_25300(field_22793, "✔",
                acceptX + BTN_SIZE / 2, btnY + (BTN_SIZE - field_22793.field_2000) / 2,
                if (acceptHov) 0x88FF88 else 0x44BB44)

            // Deny button ✗ — red glow style
            val denHov = mouseX in denyX..denyX + BTN_SIZE &&
                    mouseY in btnY..btnY + BTN_SIZE
            ctx.method_25296(denyX, btnY, denyX + BTN_SIZE, btnY + BTN_SIZE,
                if (denHov) 0xCCAA2222.toInt() else 0x99551111.toInt(),
                darker(if (denHov) 0xCCAA2222.toInt() else 0x99551111.toInt()))
            ctx.method_25294(denyX, btnY, denyX + BTN_SIZE, btnY + 1,
                if (denHov) 0xAAFF4444.toInt() else 0x55AA2222)
            ctx.method_25300(field_22793, "✗",
                denyX + BTN_SIZE / 2, btnY + (BTN_SIZE - field_22793.field_2000) / 2,
                if (denHov) 0xFF6666 else 0xBB3333)
        }

        // Scrollbar
        if (maxScroll > 0) {
            // Thumb height follows the visible share, at least 10; e.g. 8 requests give sh 235 and
            // thumb 146, and at offset 3 the thumb sits 89 pixels below sy.
            val sx = px + popW - 5; val sh = visibleCount * (ROW_H + 7)
            val sy = py + TITLE_H + PAD
            val thumb = (sh * visibleCount / list.size).coerceAtLeast(10)
            val thumbY = sy + (scrollOffset.toFloat() / maxScroll * (sh - thumb)).toInt()
            ctx.method_25294(sx, sy, sx + 4, sy + sh, 0x33FFFFFF)
            ctx.method_25296(sx, thumbY, sx + 4, thumbY + thumb, 0xCCFFE27A.toInt(), 0xAAD9A521.toInt())
        }
    }

    /**
     * Wheel input adds up in scrollAcc and only its whole part moves the offset, so 0.4 per notch
     * moves one row on the third notch; positive v moves toward earlier rows, and the event is
     * always reported as handled.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val max = (FtbClientState.pendingTpa.size - MAX_VISIBLE).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, max); return true
    }

    /**
     * A left click rebuilds the drawing layout and tests each visible row's buttons; a hit sends
     * the answer keyed by the request's name, removes the request by uuid, and returns to parent
     * once none remain. Other buttons and misses fall through to the superclass.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val list = FtbClientState.pendingTpa.toList()
        val visibleCount = list.size.coerceAtMost(MAX_VISIBLE)
        val popW = POPUP_W
        val popH = TITLE_H + PAD + visibleCount * (ROW_H + 7) + PAD
        val px = (field_22789 - popW) / 2; val py = (field_22790 - popH) / 2
        for (i in 0 until visibleCount) {
            val idx = i + scrollOffset; if (idx >= list.size) break
            val req = list[idx]
            val ry = py + TITLE_H + PAD + i * (ROW_H + 7)
            val acceptX = px + popW - PAD - BTN_SIZE * 2 - BTN_GAP
            val denyX = px + popW - PAD - BTN_SIZE
            val btnY = ry + (ROW_H - BTN_SIZE) / 2

            // Coordinates are truncated to whole pixels before the inclusive bounds test, matching
            // the hover test used when drawing.
            if (mouseX.toInt() in acceptX..(acceptX + BTN_SIZE) && mouseY.toInt() in btnY..(btnY + BTN_SIZE)) {
                MenuSounds.click()
                ClientPlayNetworking.send(TpaResponsePayload(req.name, true))
                FtbClientState.removeTpaRequest(req.uuid)
                if (FtbClientState.pendingTpa.isEmpty()) class_310.method_1551().method_1507(parent)
                return true
            }
            if (mouseX.toInt() in denyX..(denyX + BTN_SIZE) && mouseY.toInt() in btnY..(btnY + BTN_SIZE)) {
                MenuSounds.click()
                ClientPlayNetworking.send(TpaResponsePayload(req.name, false))
                FtbClientState.removeTpaRequest(req.uuid)
                if (FtbClientState.pendingTpa.isEmpty()) class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Escape plays the close sound and returns to parent; other keys fall through to the
     * superclass.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) { MenuSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
