/*
 * Draws a centred matchmaking panel that shows a title with animated status dots, the local
 * player's head and name against an opponent read from ClientRankState, ready markers, and one
 * bottom button. Each render pass recomputes the bottom button's hover flags, and the click
 * handler acts only on those stored flags rather than testing the mouse position again. While no
 * match is found, the button cancels the queue and closes the screen. Once a match is found, the
 * same spot becomes a Ready toggle that sends MatchReadyPayload. method_25426 has to run before
 * rendering so that the panel origin is set.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientRankState
import dev.braralin.client.HeadIcon
import dev.braralin.client.RankSounds
import dev.braralin.network.CancelQueuePayload
import dev.braralin.network.MatchReadyPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_2561
import java.util.UUID

@Environment(EnvType.CLIENT)
class MatchmakingScreen : class_437(class_2561.method_43470("Matchmaking")), RankScreen {

    /**
     * Set in method_25426 to centre the 360x200 panel: with field_22789 = 480, panelX = (480 -
     * 360) / 2 = 60.
     */
    private var panelX = 0
    private var panelY = 0
    private val panelW = 360
    private val panelH = 200

    /**
     * Written by drawBottomButton on every frame and read by method_25402, and each branch clears
     * the other flag so at most one is true.
     */
    private var hovCancel = false
    private var hovReady = false
    /**
     * Cycles from 0 to 3 and is shown as dots + 1, so the status line has one to four dots;
     * lastDotTick is the millisecond time of the last step.
     */
    private var dots = 0
    private var lastDotTick = 0L

    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    fun onMatchFound() {
    }

    override fun onDataSync() {}

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        drawPanel(context)
        drawTitle(context)
        drawCenterContent(context, mouseX, mouseY)
        drawBottomButton(context, mouseX, mouseY)
    }

    /**
     * Scales each RGB channel by f and keeps alpha unchanged: 0xCC44AA44 with 0.66 gives 0x44 ->
     * 44 (0x2C) and 0xAA -> 112 (0x70), so 0xCC2C702C; this is used as the second colour of the
     * button gradient.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawPanel(context: class_332) {
        RankUi.panel(context, panelX, panelY, panelW, panelH)
    }

    private fun drawTitle(context: class_332) {
        val titleH = 22
        val titleW = 180
        // Centres the 180-wide title box inside the panel: (360 - 180) / 2 puts it 90 pixels in
        // from panelX.
        val tx = panelX + (panelW - titleW) / 2
        val ty = panelY + 8
        context.method_25294(tx, ty, tx + titleW, ty + titleH, 0x66222244)
        context.method_25294(tx, ty, tx + titleW, ty + 1, 0x66FFFFFF)
        context.method_25294(tx, ty + titleH - 1, tx + titleW, ty + titleH, 0x33FFFFFF)
        context.method_25294(tx, ty, tx + 1, ty + titleH, 0x66FFFFFF)
        context.method_25294(tx + titleW - 1, ty, tx + titleW, ty + titleH, 0x33FFFFFF)
        context.method_25300(field_22793, "§b§lRanked Battle",
            panelX + panelW / 2, ty + 7, 0xFFFFFF)

        val now = System.currentTimeMillis()
        // Advances at most once per 400 ms and only while this method is being drawn, so the
        // animation speed does not depend on frame rate.
        if (now - lastDotTick > 400) { dots = (dots + 1) % 4; lastDotTick = now }
        val status = if (ClientRankState.matchFound) "§a§lMatch Found!"
        else "§7Matchmaking" + ".".repeat(dots + 1)
        context.method_25300(field_22793, status,
            panelX + panelW / 2, ty + titleH + 6, 0xAAAAAA)
    }

    private fun drawCenterContent(context: class_332, mouseX: Int, mouseY: Int) {
        val client = class_310.method_1551()
        val player = client.field_1724
        val myUuid   = player?.method_5667()
        val myName   = player?.method_5477()?.string ?: "?"
        // If opponentUuid fails to parse, the result is null, so the question-mark placeholder is
        // drawn even after a match is found.
        val opponentUuid = if (ClientRankState.matchFound)
            try { java.util.UUID.fromString(ClientRankState.opponentUuid) } catch (_: Exception) { null }
        else null
        val opponentName = if (ClientRankState.matchFound) ClientRankState.opponentName else "???"

        val headSize = 56
        val headY    = panelY + 60
        val leftX    = panelX + 28
        // Mirrors leftX from the right edge: panelX + 360 - 28 - 56 = panelX + 276.
        val rightX   = panelX + panelW - 28 - headSize

        // ── My head ──────────────────────────────────────────────────────────
        context.method_25294(leftX - 1, headY - 1, leftX + headSize + 1, headY + headSize + 1, 0x88FFFFFF.toInt())
        context.method_25294(leftX, headY, leftX + headSize, headY + headSize, 0xFF222244.toInt())
        if (myUuid != null) HeadIcon.draw(context, myUuid, myName, leftX, headY, headSize)
        context.method_25300(field_22793, "§f$myName",
            leftX + headSize / 2, headY + headSize + 4, 0xFFFFFF)

        // ── VS ───────────────────────────────────────────────────────────────
        val vsX = panelX + panelW / 2
        val vsY = headY + headSize / 2 - 5
        context.method_25300(field_22793, "§c§lVS", vsX, vsY, 0xFF4444)

        // ── Opponent head ─────────────────────────────────────────────────────
        context.method_25294(rightX - 1, headY - 1, rightX + headSize + 1, headY + headSize + 1, 0x88FFFFFF.toInt())
        context.method_25294(rightX, headY, rightX + headSize, headY + headSize, 0xFF222244.toInt())
        if (opponentUuid != null) {
            HeadIcon.draw(context, opponentUuid, opponentName, rightX, headY, headSize, true)
        } else {
            // searching placeholder
            context.method_51448().method_22903()
            context.method_51448().method_22904(rightX + headSize / 2.0, headY + headSize / 2.0 - 9.0, 0.0)
            context.method_51448().method_22905(2f, 2f, 1f)
            context.method_25300(field_22793, "§7?", 0, 0, 0x888888)
            context.method_51448().method_22909()
        }
        context.method_25300(field_22793, "§f$opponentName",
            rightX + headSize / 2, headY + headSize + 4, 0xFFFFFF)

        // ── Ready indicators ─────────────────────────────────────────────────
        if (ClientRankState.matchFound) {
            val readyY = headY + headSize + 16
            val myReadyTxt = if (ClientRankState.myReady) "§aReady!" else "§7รอ..."
            val opReadyTxt = if (ClientRankState.opponentReady) "§aReady!" else "§7รอ..."
            context.method_25300(field_22793, myReadyTxt, leftX + headSize / 2, readyY, 0xAAAAAA)
            context.method_25300(field_22793, opReadyTxt, rightX + headSize / 2, readyY, 0xAAAAAA)
        }
    }

    private fun drawBottomButton(context: class_332, mouseX: Int, mouseY: Int) {
        val btnW = 160; val btnH = 24
        val bx = panelX + (panelW - btnW) / 2
        // Anchors the button 10 pixels above the panel bottom: panelY + 200 - 24 - 10 = panelY +
        // 166.
        val by = panelY + panelH - btnH - 10

        if (ClientRankState.matchFound) {
            // Ready button
            hovReady = bx <= mouseX && mouseX <= bx + btnW && by <= mouseY && mouseY <= by + btnH
            hovCancel = false
            // An already-ready state takes priority over hover, so the button stays the ready
            // colour while the cursor is over it.
            val bg = if (ClientRankState.myReady) 0xCC887722.toInt()
                     else if (hovReady) 0xCC44AA44.toInt()
                     else 0xCC336633.toInt()
            context.method_25296(bx, by, bx + btnW, by + btnH, bg, darker(bg))
            drawBorder(context, bx, by, btnW, btnH, hovReady)
            val label = if (ClientRankState.myReady) "§e✓ Ready" else "§a✦ Ready"
            context.method_25300(field_22793, label, bx + btnW / 2, by + 8, 0xFFFFFF)
        } else {
            hovCancel = bx <= mouseX && mouseX <= bx + btnW && by <= mouseY && mouseY <= by + btnH
            hovReady = false
            val bg = if (hovCancel) 0xCC882222.toInt() else 0xCC661111.toInt()
            context.method_25296(bx, by, bx + btnW, by + btnH, bg, darker(bg))
            drawBorder(context, bx, by, btnW, btnH, hovCancel)
            context.method_25300(field_22793, "§cCancel Search", bx + btnW / 2, by + 8, 0xFFFFFF)
        }
    }

    private fun drawHeadBox(context: class_332, tex: class_2960?, x: Int, y: Int, size: Int) {
        context.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, 0x88FFFFFF.toInt())
        if (tex != null) {
            context.method_25294(x, y, x + size, y + size, 0xFF222244.toInt())
            context.method_25293(tex, x, y, size, size, 8f, 8f, 8, 8, 64, 64)
        } else {
            context.method_25294(x, y, x + size, y + size, 0xFF222244.toInt())
            context.method_51448().method_22903()
            context.method_51448().method_22904((x + size / 2 - 4).toDouble(), (y + size / 2 - 4).toDouble(), 0.0)
            context.method_51448().method_22905(2f, 2f, 1f)
            context.method_25300(field_22793, "§7?", 0, 0, 0x888888)
            context.method_51448().method_22909()
        }
    }

    private fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        context.method_25294(x, y, x + w, y + 1, c)
        context.method_25294(x, y, x + 1, y + h, c)
        context.method_25294(x, y + h - 1, x + w, y + h, (c and 0x55FFFFFF))
        context.method_25294(x + w - 1, y, x + w, y + h, (c and 0x55FFFFFF))
    }

    /**
     * Only button 0 is handled here; every other button is passed straight to the superclass.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)

        // Depends on hovCancel from the most recent render, so a click that arrives before any
        // frame has been drawn does nothing here.
        if (!ClientRankState.matchFound && hovCancel) {
            RankSounds.click()
            ClientPlayNetworking.send(CancelQueuePayload())
            // The local queue flag is cleared immediately instead of waiting for the server, and
            // then the screen is closed.
            ClientRankState.inQueue = false
            field_22787?.method_1507(null)
            return true
        }

        if (ClientRankState.matchFound && hovReady) {
            RankSounds.click()
            // Toggles the ready state, so a second click withdraws it; myReady is updated locally
            // right after sending, so the next frame shows the yellow checked label.
            val newReady = !ClientRankState.myReady
            ClientPlayNetworking.send(MatchReadyPayload(newReady))
            ClientRankState.myReady = newReady
            return true
        }

        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 closes the screen directly and reports the key as handled; other keys go to
        // the superclass.
        if (keyCode == 256) { field_22787?.method_1507(null); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false
}
