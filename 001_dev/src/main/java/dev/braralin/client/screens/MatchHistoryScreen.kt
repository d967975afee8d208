/*
 * Draws up to the five newest entries of the player's match history as cards in a centred panel.
 * Each card shows both players' heads, up to four team icons per side, the result and the point
 * change. Render computes a vertical layout between header and footer and hands each card to
 * drawRow, which calls drawPokemonRow for the team icons. Closing plays a sound and returns to the
 * screen that opened this one.
 */
package dev.braralin.client.screens

import com.mojang.blaze3d.systems.RenderSystem
import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientMatchRecord
import dev.braralin.client.ClientRankState
import dev.braralin.client.HeadIcon
import dev.braralin.client.RankSounds
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW
import java.util.UUID

/**
 * หน้า Match History — centered panel ขนาด [panelW]×[panelH]
 * แสดง 5 รายการล่าสุด
 * - Pokemon icons via ClientCobblemonBridge.pokemonItem (fallback: poke ball)
 * - Player heads via HeadIcon.draw
 */
@Environment(EnvType.CLIENT)
class MatchHistoryScreen(private val parent: class_437?) :
    class_437(class_2561.method_43470("Match History")), RankScreen {

    private val panelW = 520
    private val panelH = 280
    private var panelX = 0
    private var panelY = 0

    private val rowH = 44
    private val headSize = 24
    private val pokeIconSize = 16
    private val headPadX = 40

    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        RankUi.panel(ctx, panelX, panelY, panelW, panelH)

        ctx.method_25300(
            field_22793, "§b📜 Match History (5 ล่าสุด)",
            panelX + panelW / 2, panelY + 10, 0xFFFFFF,
        )
        // A one-pixel translucent divider under the title, inset 16 px on each side.
        ctx.method_25294(panelX + 16, panelY + 24, panelX + panelW - 16, panelY + 25, 0x44FFFFFF)

        val history = ClientRankState.playerData.matchHistory
        val client = class_310.method_1551()
        // With no player, an all-zero UUID and "?" are used so the rows still draw.
        val myUuid = client.field_1724?.method_5667() ?: UUID(0, 0)
        val myName = client.field_1724?.method_5477()?.string ?: "?"

        // เราวางแต่ละ row แทนที่จะไหลตาม rowH*5 — เพื่อให้ vertically centered ภายในช่อง
        val headerBottom = panelY + 26
        val footerTop = panelY + panelH - 18
        val available = footerTop - headerBottom
        val rowCount = history.take(5).size
        // Rows are 2 px apart, so n rows need 44n + 2(n−1) px.
        val totalRowsH = if (rowCount == 0) 0 else rowH * rowCount + (rowCount - 1) * 2
        // ถ้าพอ → จัดกลาง; ถ้าไม่พอ → เริ่มที่ +4 และข้าม row ที่เกิน footer
        var cy = headerBottom + ((available - totalRowsH) / 2).coerceAtLeast(4)
        if (history.isEmpty()) {
            ctx.method_25300(
                field_22793, "§7ยังไม่มีประวัติการแข่งขัน",
                panelX + panelW / 2, headerBottom + available / 2 - 4, 0x888888,
            )
        } else {
            for (record in history.take(5)) {
                // Rows that would cross the footer are dropped instead of overlapping it.
                if (cy + rowH > footerTop) break
                drawRow(ctx, record, cy, myUuid, myName)
                cy += rowH + 2
            }
        }

        ctx.method_25300(
            field_22793, "§7[ESC] กลับ",
            panelX + panelW / 2, panelY + panelH - 14, 0x888888,
        )
    }

    /** ทำสีเข้มขึ้นสำหรับ gradient ของ card */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        // Each colour channel is scaled and clamped while alpha is kept, so 0x44335533 at 0.66
        // becomes 0x44213821.
        val r = ((argb ushr 16) and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        val g = ((argb ushr 8) and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        val b = (argb and 0xFF).let { (it * f).toInt().coerceIn(0, 255) }
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun drawRow(ctx: class_332, record: ClientMatchRecord, cy: Int, myUuid: UUID, myName: String) {
        // card background (color-banded by win/loss/draw)
        val cardColor = when {
            record.isDraw -> 0x44335533
            record.won -> 0x44224422
            else -> 0x44441122
        }
        // The card fades vertically from its band colour to the darker variant, and a 1 px
        // highlight runs along its top edge.
        ctx.method_25296(panelX + 8, cy, panelX + panelW - 8, cy + rowH, cardColor, darker(cardColor))
        ctx.method_25294(panelX + 8, cy, panelX + panelW - 8, cy + 1, 0x44FFFFFF)

        // MY head (left)
        val myHeadX = panelX + headPadX
        val myHeadY = cy + 4
        HeadIcon.draw(ctx, myUuid, myName, myHeadX, myHeadY, headSize)
        ctx.method_25300(field_22793, "§f${myName.take(10)}", myHeadX + headSize / 2, myHeadY + headSize + 2, 0xFFFFFF)

        // OPP head (right, mirrored)
        val oppHeadX = panelX + panelW - headPadX - headSize
        // A malformed opponent UUID string falls back to the all-zero UUID so the exception does
        // not escape the render pass.
        val oppUuid = try { UUID.fromString(record.opponentUuid) } catch (_: Exception) { UUID(0, 0) }
        HeadIcon.draw(ctx, oppUuid, record.opponentName, oppHeadX, myHeadY, headSize, true)
        ctx.method_25300(field_22793, "§f${record.opponentName.take(10)}", oppHeadX + headSize / 2, myHeadY + headSize + 2, 0xFFFFFF)

        // Center column — my team on LEFT side mirrored, opp team on RIGHT side
        val centerX = panelX + panelW / 2
        val rowY = cy + 10

        // My team — รายการ 4 ช่องวางติดอยู่ซ้ายของ VS (mirrored sprites retain Pokemon view facing left)
        drawPokemonRow(ctx, record.myPokemon, centerX - 14, rowY, alignRight = true)
        // Opp team — วางติดอยู่ขวาของ VS (sprite faces right)
        drawPokemonRow(ctx, record.opponentPokemon, centerX + 14, rowY, alignRight = false)

        // status row
        val resultText = when {
            record.isDraw -> "§eDRAW"
            record.won -> "§aWIN"
            else -> "§cLOSS"
        }
        ctx.method_25300(field_22793, resultText, centerX, rowY - 8, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7VS", centerX, rowY + 4, 0x888888)

        // pts
        val ptStr = if (record.pointChange >= 0) "§a+${record.pointChange}"
        else "§c${record.pointChange}"
        ctx.method_25300(field_22793, ptStr, centerX, rowY + 18, 0xFFFFFF)
    }

    /**
     * วาด 4 pokemon items สำหรับ match card.
     * - alignRight=false (right side): sprite หันขวาตาม default item model
     * - alignRight=true (left side): pokemon หันซ้ายด้วย negative X scale
     * - scale = pokeIconSize / 16 — item ขนาดเต็ม 16px
     */
    private fun drawPokemonRow(
        ctx: class_332,
        species: List<String>,
        anchorX: Int,
        y: Int,
        alignRight: Boolean,
    ) {
        val gap = 2
        // Four 16 px slots with 2 px gaps take 70 px, so a right-aligned row starts 70 px left of
        // its anchor and slot i sits at startX + 18i. With fewer than four species the last slots
        // stay empty, which on the left side leaves the gap next to the centre column.
        val totalW = 4 * pokeIconSize + 3 * gap
        val startX = if (alignRight) anchorX - totalW else anchorX
        val mirrored = alignRight

        species.take(4).forEachIndexed { i, sp ->
            val item = ClientCobblemonBridge.pokemonItem(sp)
            // A species for which the bridge returns an empty item is shown as the fallback poke
            // ball.
            val stack = if (item.method_7960()) ClientCobblemonBridge.fallbackPokeBall() else item
            val ix = startX + i * (pokeIconSize + gap)

            val pm = ctx.method_51448()
            pm.method_22903()
            val scale = pokeIconSize / 16f
            if (mirrored) {
                // flip แกน x ด้วย negative scale (ปิด cull เพื่อให้ด้านหลังของ model ยังถูกวาด)
                pm.method_22904((ix + pokeIconSize).toDouble(), y.toDouble(), 0.0)
                pm.method_22905(-scale, scale, scale)
                // Flushing pending geometry before and after the cull toggle limits disabled
                // culling to this one item; the negative scale reverses face winding, so with
                // culling on its faces would be discarded.
                ctx.method_51452()
                RenderSystem.disableCull()
                ctx.method_51427(stack, 0, 0)
                ctx.method_51452()
                RenderSystem.enableCull()
            } else {
                pm.method_22904(ix.toDouble(), y.toDouble(), 0.0)
                pm.method_22905(scale, scale, 1f)
                ctx.method_51427(stack, 0, 0)
            }
            pm.method_22909()
        }
    }

    // ====== inputs ======

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // ESC goes through method_25419, so it plays the same close sound and returns to the
        // parent like any other close.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() {
        RankSounds.closeMenu()
        // When parent is null, no screen is left open.
        field_22787?.method_1507(parent)
    }
    override fun method_25421() = false
}
