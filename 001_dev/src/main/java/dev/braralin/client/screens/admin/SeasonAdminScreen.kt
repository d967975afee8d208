/*
 * Shows a centered panel where the season end date and daily open window are edited, with both
 * text fields prefilled from ClientRankState.adminSeason. Initialization computes the panel origin
 * and creates the two fields. Rendering draws the panel, a summary line, backdrops behind the
 * fields and a save button, and records whether the cursor is over that button. A left click
 * inside the button's rectangle sends AdminRequestPayload messages: the date only when it is
 * non-blank, the time window every time. Escape returns to the parent screen.
 */
package dev.braralin.client.screens.admin

import dev.braralin.client.ClientRankState
import dev.braralin.client.screens.RankScreen
import dev.braralin.network.AdminRequestPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Admin screen for season settings (end date + daily open window).
 */
@Environment(EnvType.CLIENT)
class SeasonAdminScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Season Admin")), RankScreen {

    /**
     * Panel size is fixed, and the save button and footer are placed as offsets from panelY +
     * panelH, so changing panelH moves them too.
     */
    private val panelW = 320
    private val panelH = 200
    /**
     * Recomputed on each init so the panel stays centered; a width of 800 gives panelX = (800 -
     * 320) / 2 = 240.
     */
    private var panelX = 0
    private var panelY = 0

    private lateinit var dateInput: class_342
    private lateinit var timeInput: class_342
    private var hovSave = false

    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        // Season end date input
        dateInput = class_342(field_22793, panelX + 100, panelY + 70, 140, 14, class_2561.method_43470(""))
        // Ten characters is exactly the length of dd/MM/yyyy.
        dateInput.method_1880(10)
        // A missing or non-String value falls back to empty text, so the placeholder shows
        // instead.
        val currentEnd = ClientRankState.adminSeason["endDate"] as? String ?: ""
        dateInput.method_1852(currentEnd)
        dateInput.method_47404(class_2561.method_43470("dd/MM/yyyy"))
        method_37063(dateInput)

        // Daily open time input
        timeInput = class_342(field_22793, panelX + 100, panelY + 108, 140, 14, class_2561.method_43470(""))
        // Thirteen characters leaves room beyond the 11 of a range such as 15:00-24:00.
        timeInput.method_1880(13)
        val currentTime = ClientRankState.adminSeason["dailyOpenTime"] as? String ?: ""
        timeInput.method_1852(currentTime)
        timeInput.method_47404(class_2561.method_43470("15:00-24:00"))
        method_37063(timeInput)
    }

    /**
     * Left empty so the background is not painted over the panel; method_25394 draws it itself
     * before anything else.
     */
    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // Order matters: background first, then the panel, then super.method_25394 at the end
        // draws the text fields on top.
        super.method_25420(ctx, mx, my, delta)
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC1A1A2E.toInt())
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x55FFFFFF)

        ctx.method_25300(field_22793, "§a📅 Season Settings", panelX + panelW / 2, panelY + 12, 0xFFFFFF)
        ctx.method_25294(panelX + 16, panelY + 26, panelX + panelW - 16, panelY + 27, 0x44FFFFFF)

        // Season info
        val s = ClientRankState.adminSeason
        // Only a Double is accepted, so a missing value or any other numeric type shows season 1.
        val seasonNum = (s["seasonNumber"] as? Double)?.toInt() ?: 1
        // ifBlank turns an empty string into null, so blank and missing values both show the
        // fallback text.
        val endDate = (s["endDate"] as? String)?.ifBlank { null } ?: "—"
        val openTime = ((s["dailyOpenTime"] as? String)?.ifBlank { null }) ?: "เปิดตลอด"

        ctx.method_25300(field_22793, "§fSeason §e$seasonNum §7| §fจบ: §e$endDate §7| §fเวลา: §e$openTime",
            panelX + panelW / 2, panelY + 36, 0xFFFFFF)

        ctx.method_25294(panelX + 16, panelY + 50, panelX + panelW - 16, panelY + 51, 0x44FFFFFF)

        // End date field
        ctx.method_25303(field_22793, "§eวันจบ Season:", panelX + 16, panelY + 60, 0xFFDD44)
        // draw bg behind dateInput
        val df = dateInput
        // The backdrop extends 2 pixels beyond the field's bounds on every side.
        ctx.method_25294(df.method_46426() - 2, df.method_46427() - 2, df.method_46426() + df.method_25368() + 2,
            df.method_46427() + df.method_25364() + 2, 0x44FFFFFF)
        ctx.method_25303(field_22793, "§7dd/MM/yyyy", panelX + 100, panelY + 88, 0x666666)

        // Daily open time field
        ctx.method_25303(field_22793, "§eช่วงเวลาเปิด:", panelX + 16, panelY + 98, 0xFFDD44)
        val tf = timeInput
        ctx.method_25294(tf.method_46426() - 2, tf.method_46427() - 2, tf.method_46426() + tf.method_25368() + 2,
            tf.method_46427() + tf.method_25364() + 2, 0x44FFFFFF)
        ctx.method_25303(field_22793, "§715:00-24:00 §8(ว่าง = เปิดตลอด)",
            panelX + 100, panelY + 126, 0x666666)

        // Save button
        val bY = panelY + panelH - 44
        val bX = panelX + (panelW - 160) / 2
        // Inclusive ranges make the hit area 161 by 23 pixels, and it must match the check in
        // method_25402.
        hovSave = mx in bX..(bX + 160) && my in bY..(bY + 22)
        ctx.method_25294(bX, bY, bX + 160, bY + 22, if (hovSave) 0xCC44AA44.toInt() else 0xCC226633.toInt())
        ctx.method_25294(bX, bY, bX + 160, bY + 1, 0x44FFFFFF)
        ctx.method_25300(field_22793, "§a✓ บันทึกทั้งหมด", bX + 80, bY + 7, 0xFFFFFF)

        ctx.method_25300(field_22793, "§7[ESC] กลับ", panelX + panelW / 2, panelY + panelH - 14, 0x888888)
        super.method_25394(ctx, mx, my, delta)
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // Only the left button (0) can trigger a save; other buttons go straight to the default
        // handling.
        if (button != 0) return super.method_25402(mx, my, button)
        val bY = panelY + panelH - 44
        val bX = panelX + (panelW - 160) / 2
        // The rectangle is recomputed here rather than read from hovSave, so the click test does
        // not depend on the last render.
        if (mx in bX.toDouble()..(bX + 160.0) && my in bY.toDouble()..(bY + 22.0)) {
            // Save end date
            val dateVal = dateInput.method_1882().trim()
            // A blank date sends nothing for the end date.
            if (dateVal.isNotBlank()) {
                ClientPlayNetworking.send(AdminRequestPayload("set_season_end", dateVal))
            }
            // Save daily open time
            val timeVal = timeInput.method_1882().trim()
            // Sent even when empty; the screen's hint labels an empty value as open all the time.
            ClientPlayNetworking.send(AdminRequestPayload("set_daily_open_time", timeVal))
            return true
        }
        return super.method_25402(mx, my, button)
    }

    override fun method_25404(key: Int, scan: Int, mods: Int): Boolean {
        // 256 is the GLFW Escape key code; the screen returns to its parent instead of using the
        // default handling.
        if (key == 256) { method_25419(); return true }
        return super.method_25404(key, scan, mods)
    }

    /**
     * The parent may be null, and it is passed on unchanged.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421() = false
}
