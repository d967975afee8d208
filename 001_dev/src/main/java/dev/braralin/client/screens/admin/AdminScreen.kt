/*
 * Draws a centered admin menu panel with six buttons in two columns and three rows, and opens a
 * matching admin screen when one is clicked with button 0. Each render pass recomputes the hover
 * flags from the mouse position, and the click handler reads those flags, so a click acts on
 * whichever button was under the cursor at the last render. The footer reads ClientRankState fresh
 * on every render. Key 256 and method_25419 both lead back to the parent screen given to the
 * constructor.
 */
package dev.braralin.client.screens.admin

import dev.braralin.client.ClientRankState
import dev.braralin.client.screens.RankScreen
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * หน้าแอดมินหลัก — แสดงปุ่มเมนูทั้งหมด
 */
@Environment(EnvType.CLIENT)
class AdminScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Admin Mode")), RankScreen {

    private val panelW = 360
    private val panelH = 290

    /**
     * Computed in method_25426 as (field_22789 - 360) / 2 and (field_22790 - 290) / 2, e.g. 1000
     * gives 320; they stay 0 until that call and go negative when the span is smaller than the
     * panel.
     */
    private var panelX = 0
    private var panelY = 0

    // Hover state
    private var hovBattleField  = false
    /**
     * Written only in method_25394 and read in method_25402; all start false, so a click before
     * the first render opens nothing.
     */
    private var hovReward       = false
    private var hovBanList      = false
    private var hovSeason       = false
    private var hovHistory      = false
    private var hovTierReward   = false

    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    /**
     * Nothing is cached here, since method_25394 reads ClientRankState again on every render.
     */
    override fun onDataSync() {} // ไม่ต้อง refresh อะไร

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)

        // Panel background
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        ctx.method_25294(panelX,     panelY,     panelX + panelW,     panelY + panelH,     0xCC1A1A2E.toInt())
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x55FFFFFF)

        // Header
        ctx.method_25300(field_22793, "§6⚙ Admin Mode", panelX + panelW / 2, panelY + 12, 0xFFD700)
        ctx.method_25294(panelX + 16, panelY + 26, panelX + panelW - 16, panelY + 27, 0x44FFFFFF)

        // Menu buttons — 2 columns x 3 rows
        val bw = (panelW - 48) / 2
        val bh = 48
        // Rows start 60 apart with 48-pixel height, leaving 12-pixel gaps; the last row ends at
        // panelY+208, above the footer text at panelH-40.
        val row1Y = panelY + 40
        val row2Y = panelY + 100
        val row3Y = panelY + 160

        // Kotlin ranges include both ends, but the gaps between columns and rows keep the six
        // areas apart, so at most one flag is true.
        hovBattleField = mouseX in (panelX + 16)..(panelX + 16 + bw) && mouseY in row1Y..(row1Y + bh)
        hovReward      = mouseX in (panelX + 24 + bw)..(panelX + 24 + bw*2) && mouseY in row1Y..(row1Y + bh)
        hovBanList     = mouseX in (panelX + 16)..(panelX + 16 + bw) && mouseY in row2Y..(row2Y + bh)
        hovSeason      = mouseX in (panelX + 24 + bw)..(panelX + 24 + bw*2) && mouseY in row2Y..(row2Y + bh)
        hovHistory     = mouseX in (panelX + 16)..(panelX + 16 + bw) && mouseY in row3Y..(row3Y + bh)
        hovTierReward  = mouseX in (panelX + 24 + bw)..(panelX + 24 + bw*2) && mouseY in row3Y..(row3Y + bh)

        drawAdminBtn(ctx, "§b⚔ Battle Field",   "จัดการสนามแข่ง",          panelX + 16,        row1Y, bw, bh, hovBattleField)
        drawAdminBtn(ctx, "§e💰 Reward SS",      "รางวัลตามลำดับ SS",       panelX + 24 + bw,   row1Y, bw, bh, hovReward)
        drawAdminBtn(ctx, "§c🚫 Ban List",        "แบนโปเกม่อน/ไอเทม",      panelX + 16,        row2Y, bw, bh, hovBanList)
        drawAdminBtn(ctx, "§a📅 Season",          "กำหนดวันจบ Season",       panelX + 24 + bw,   row2Y, bw, bh, hovSeason)
        drawAdminBtn(ctx, "§d📜 Season History",  "ดูอันดับ Season เก่า",    panelX + 16,        row3Y, bw, bh, hovHistory)
        drawAdminBtn(ctx, "§5⭐ Tier Reward",     "รางวัลตาม Tier ที่ขึ้น",  panelX + 24 + bw,   row3Y, bw, bh, hovTierReward)

        // Footer
        val arenaCount = ClientRankState.adminArenas.size
        // Falls back to 1 when the key is missing or the value is not a Double; a stored 3.0 shows
        // as 3.
        val season = (ClientRankState.adminSeason["seasonNumber"] as? Double)?.toInt() ?: 1
        ctx.method_25300(field_22793, "§7สนาม: §f$arenaCount | §7Season: §f$season",
            panelX + panelW / 2, panelY + panelH - 40, 0x888888)

        // แสดงวันจบ Season
        val seasonText = if (ClientRankState.seasonEndDate.isNotBlank())
            "§7จบ Season: §f${ClientRankState.seasonEndDate}"
        else
            "§e§oกำลังเตรียม Season ถัดไป (ผู้เล่นยังกด Start ไม่ได้)"
        // The text color follows the same blank check as the text, gray for a set end date and
        // gold for the preparing-next-season notice.
        ctx.method_25300(field_22793, seasonText,
            panelX + panelW / 2, panelY + panelH - 26,
            if (ClientRankState.seasonEndDate.isNotBlank()) 0x888888 else 0xFFD700)
        ctx.method_25300(field_22793, "§7[ESC] กลับ",
            panelX + panelW / 2, panelY + panelH - 14, 0x888888)
    }

    private fun drawAdminBtn(
        ctx: class_332, title: String, desc: String,
        x: Int, y: Int, w: Int, h: Int, hover: Boolean
    ) {
        // The fill and border values both switch on hover, so the same method draws the normal and
        // highlighted states.
        ctx.method_25294(x, y, x+w, y+h, if (hover) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt())
        val border = if (hover) 0xAABBBBFF.toInt() else 0x44FFFFFF
        ctx.method_25294(x,       y,       x+w,     y+1,   border); ctx.method_25294(x, y, x+1, y+h, border)
        // The bottom and right edges use the border value masked with 0x55FFFFFF; the top and left
        // edges use it unmasked.
        ctx.method_25294(x, y+h-1, x+w,   y+h,   border and 0x55FFFFFF); ctx.method_25294(x+w-1, y, x+w, y+h,     border and 0x55FFFFFF)
        ctx.method_25300(field_22793, title, x + w / 2, y + 12, 0xFFFFFF)
        val scale = 0.8f
        val pose = ctx.method_51448()
        pose.method_22903()
        // The description is drawn at 0,0 after the pose is set to the button's horizontal center
        // at y+26 and scaled by 0.8, so the smaller text stays centered; the final pose call
        // restores the earlier state for later drawing.
        pose.method_22904((x + w / 2).toDouble(), (y + 26).toDouble(), 0.0)
        pose.method_22905(scale, scale, 1f)
        ctx.method_25300(field_22793, "§7$desc", 0, 0, 0x888888)
        pose.method_22909()
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 opens menu screens; every other button goes straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        when {
            // Each target screen receives this screen as its parent, so closing it can return
            // here.
            hovBattleField -> { class_310.method_1551().method_1507(BattleFieldScreen(this)); return true }
            hovReward      -> { class_310.method_1551().method_1507(RewardAdminScreen(this)); return true }
            hovBanList     -> { class_310.method_1551().method_1507(BanListAdminScreen(this)); return true }
            hovSeason      -> { class_310.method_1551().method_1507(SeasonAdminScreen(this)); return true }
            hovHistory     -> { class_310.method_1551().method_1507(SeasonHistoryAdminScreen(this)); return true }
            hovTierReward  -> { class_310.method_1551().method_1507(TierRewardAdminScreen(this)); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 = ESC
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Reopens the parent given to the constructor, which may be null.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421() = false
}
