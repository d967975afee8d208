/*
 * Shows the outcome of the last ranked battle in a centred panel. Every value is read again from
 * ClientRankState on each frame, so the panel always shows what the client last stored there. The
 * layout is computed once the screen has its size, and drawing happens every frame. The screen
 * closes on any click, on ESC, Enter or Space, or when the countdown runs out.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientRankState
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * หน้า Result หลังจบการแข่ง เห็นชัด + ปิดง่าย:
 *   - VICTORY / DEFEAT / DRAW big text
 *   - ชื่อคู่ต่อสู้ + ชนะ กี่ pts / แพ้ กี่ pts
 *   - ระดับใหม่ + rating
 *   - กด anywhere / ESC / รอ 8 วินาที เพื่อปิด
 */
@Environment(EnvType.CLIENT)
class BattleResultScreen : class_437(class_2561.method_43470("Battle Result")), RankScreen {

    private val panelW = 360
    private val panelH = 200
    private var panelX = 0
    private var panelY = 0
    /**
     * Captured when the screen object is constructed, so the countdown starts then rather than at
     * the first frame.
     */
    private val openedAt = System.currentTimeMillis()
    private val autoCloseMs = 8000L   // ปิดเอง 8 วินาที

    override fun method_25426() {
        super.method_25426()
        // Redone whenever the screen is initialised with new dimensions, keeping the 360×200 panel
        // centred; render relies on these values.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        RankUi.panel(ctx, panelX, panelY, panelW, panelH)

        val winner = ClientRankState.lastResultWinnerName
        val loser = ClientRankState.lastResultLoserName
        val isDraw = ClientRankState.lastResultIsDraw
        val ptChange = ClientRankState.lastResultPointChange
        val newTier = ClientRankState.lastResultNewTier
        val newPoints = ClientRankState.lastResultNewPoints
        val myName = class_310.method_1551().field_1724?.method_5477()?.string ?: "?"
        // A winner name equal to this fixed Thai timeout marker selects the TIMEOUT heading and
        // the both-AFK sub-line.
        val isAfk = winner == "หมดเวลา"  // detect AFK timeout

        // A draw takes precedence over a timeout, and only then is the winner compared with the
        // local name; with no player the name is "?", so the result falls through to DEFEAT.
        val (resultText, color) = when {
            isDraw -> "§e§lDRAW" to 0xFFDD44
            isAfk -> "§c§lTIMEOUT" to 0xFFAA44
            winner == myName -> "§a§lVICTORY!" to 0x44FF44
            else -> "§c§lDEFEAT" to 0xFF4444
        }

        // Big result text — ใช้ pose stack scale ให้ใหญ่
        val m = ctx.method_51448()
        m.method_22903()
        // Translating to the centre before scaling by 2 makes the centred text grow around that
        // point instead of drifting by the doubled offset.
        m.method_22904((panelX + panelW / 2).toDouble(), (panelY + 30).toDouble(), 0.0)
        m.method_22905(2.0f, 2.0f, 1.0f)
        ctx.method_25300(field_22793, resultText, 0, 0, color)
        m.method_22909()

        // vs sub-line
        if (isAfk) {
            ctx.method_25300(field_22793, "§7ทั้งคู่ AFK หมดเวลา", panelX + panelW / 2, panelY + 72, 0xFFFFFF)
        } else if (isDraw) {
            ctx.method_25300(field_22793, "§7vs", panelX + panelW / 2, panelY + 72, 0xFFFFFF)
        } else {
            ctx.method_25300(field_22793,
                "§a$winner §7ชนะ §c$loser", panelX + panelW / 2, panelY + 72, 0xFFFFFF)
        }

        // Rating panel
        val ptStr = if (ptChange >= 0) "§a+$ptChange pts" else "§c$ptChange pts"
        ctx.method_25300(
            field_22793, "§fคะแนน Rank: $ptStr",
            panelX + panelW / 2, panelY + 100, 0xFFFFFF,
        )

        val tierName = if (newTier in 0 until ClientRankState.TIER_NAMES.size) ClientRankState.TIER_NAMES[newTier] else "?"
        val tierColor = if (newTier in 0 until ClientRankState.TIER_COLORS.size) ClientRankState.TIER_COLORS[newTier] else 0xFFFFFF
        // Tier index 4 and above shows a raw rating, while lower tiers show progress, e.g. 57
        // points reads "57/100".
        val pointsStr = if (newTier >= 4) "Rating: §e$newPoints" else "$newPoints/100"
        ctx.method_25300(
            field_22793, "§fอันดับ: §${tierName} §7($pointsStr)".replace("§$tierName", colorCode(tierColor) + tierName),
            panelX + panelW / 2, panelY + 120, 0xFFFFFF,
        )

        // Countdown
        val elapsed = System.currentTimeMillis() - openedAt
        // Whole seconds are floored by integer division: 2500 ms elapsed gives 5500 / 1000 = 5,
        // shown as "(5s)".
        val remain = ((autoCloseMs - elapsed) / 1000L).coerceAtLeast(0L)
        if (remain <= 0L) {
            // Returning right after closing skips drawing the countdown line.
            class_310.method_1551().method_1507(null)
            return
        }
        ctx.method_25300(
            field_22793,
            "§7Click anywhere to close (${remain}s)",
            panelX + panelW / 2, panelY + panelH - 16, 0x888888,
        )
    }

    /** map tier RGB → mc § color code (อย่างคร่าว ๆ) */
    private fun colorCode(rgb: Int): String {
        // Only exact matches of these five RGB values get a specific code, and any other colour
        // becomes white.
        return when (rgb) {
            0xC0C0C0 -> "§7"
            0x00CFFF -> "§b"
            0xFFD700 -> "§e"
            0xFF44FF -> "§d"
            0xCD7F32 -> "§6"
            else -> "§f"
        }
    }

    /**
     * Any button anywhere closes the screen, and returning true marks the click as handled.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // click anywhere ปิดได้
        field_22787?.method_1507(null)
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // ESC / Enter / Space ปิดได้
        return when (keyCode) {
            org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE,
            org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER,
            org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE -> { field_22787?.method_1507(null); true }
            else -> super.method_25404(keyCode, scanCode, modifiers)
        }
    }

    /**
     * Returning false keeps the game running behind the screen.
     */
    override fun method_25421() = false
}
