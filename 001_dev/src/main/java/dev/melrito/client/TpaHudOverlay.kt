/*
 * Draws a blinking badge in the bottom-right corner of the HUD while FtbClientState reports
 * pending TPA requests, and opens a TpaPopup when a click lands on it. register hooks render into
 * HudRenderCallback, and render and handleClick each rebuild the same rectangle from the current
 * window size and the shared size constants, so the drawn and clickable areas stay in step.
 */
package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * TPA notification HUD overlay.
 *
 * A blinking red badge appears in the bottom-right corner when pending TPA requests exist.
 */
@Environment(EnvType.CLIENT)
object TpaHudOverlay {

    private const val BADGE_W = 110
    private const val BADGE_H = 20
    private const val MARGIN = 8

    /**
     * Scales each RGB channel by f and keeps alpha; with the default 0.66 a channel of 0xDD (221)
     * becomes 145, which gives the lower gradient color.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = ((argb ushr 16) and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        val g = ((argb ushr 8) and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        val b = (argb and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    fun register() {
        HudRenderCallback.EVENT.register { context, _ ->
            render(context)
        }
    }

    private fun render(context: class_332) {
        val client = class_310.method_1551()
        if (!FtbClientState.hasPendingTpa()) return

        val count = FtbClientState.pendingTpa.size
        val w = client.method_22683().method_4486()
        val h = client.method_22683().method_4502()
        // With a 427-wide window, bx = 427 - 110 - 8 = 309, so the badge spans x 309 to 419.
        val bx = w - BADGE_W - MARGIN
        val by = h - BADGE_H - MARGIN
        // Alternate between two shades every 500 ms
        val blink = (System.currentTimeMillis() / 500) % 2 == 0L
        val bgColor = if (blink) 0xCCDD2222.toInt() else 0xCCAA1111.toInt()
        context.method_25296(bx, by, bx + BADGE_W, by + BADGE_H, bgColor, darker(bgColor))
        val borderColor = 0xAAFF4444.toInt()
        context.method_25294(bx, by, bx + BADGE_W, by + 1, borderColor)
        context.method_25294(bx, by, bx + 1, by + BADGE_H, borderColor)
        // The bottom and right edges use a fainter shade than the top and left border.
        context.method_25294(bx, by + BADGE_H - 1, bx + BADGE_W, by + BADGE_H, 0x55FF2222)
        context.method_25294(bx + BADGE_W - 1, by, bx + BADGE_W, by + BADGE_H, 0x55FF2222)
        val tr = client.field_1772
        val msg = "§cTPA [$count] Press G"
        // x is bx + 55, half of BADGE_W, and y halves what is left of BADGE_H after subtracting
        // tr.field_2000.
        context.method_25300(tr, msg, bx + 55, by + (BADGE_H - tr.field_2000) / 2, 0xFFFFFF)
    }

    fun handleClick(mouseX: Int, mouseY: Int): Boolean {
        if (!FtbClientState.hasPendingTpa()) return false
        val client = class_310.method_1551()
        val w = client.method_22683().method_4486()
        val h = client.method_22683().method_4502()
        val bx = w - BADGE_W - MARGIN
        val by = h - BADGE_H - MARGIN
        // The ranges are inclusive, so one pixel past the right or bottom edge still counts.
        // Returning true tells the caller that the click was consumed.
        if (mouseX in bx..(bx + BADGE_W) && mouseY in by..(by + BADGE_H)) {
            client.method_1507(TpaPopup(client.field_1755))
            return true
        }
        return false
    }
}
