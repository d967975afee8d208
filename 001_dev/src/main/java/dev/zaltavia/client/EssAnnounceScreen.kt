/*
 * Draws the announce settings panel: two toggles write straight into the shared announce config,
 * and two buttons open the schedule and spawn-alert list screens, passing this screen as their
 * parent. All rows are laid out top to bottom from a single y cursor.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class EssAnnounceScreen(parent: class_437?) : EssScreen("Announce", parent) {
    override val ph = 196
    /**
     * This is a getter, not a stored field, so each access reads the current
     * EssModel.config.announce and toggle changes go straight into the shared model.
     */
    private val cfg get() = EssModel.config.announce

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        var y = py + 28
        label(ctx, y, "Schedule"); toggle(ctx, y, cfg.scheduleEnabled, mouseX, mouseY) { cfg.scheduleEnabled = it }
        y += 22
        label(ctx, y, "Spawn alerts"); toggle(ctx, y, cfg.spawnEnabled, mouseX, mouseY) { cfg.spawnEnabled = it }
        y += 30
        // The counts are read on every draw, so they reflect edits made in the child screen once
        // it returns here.
        button(ctx, px + 14, y, pw - 28, 18, "Schedules  (${cfg.schedules.size})", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
            class_310.method_1551().method_1507(EssScheduleListScreen(this))
        }
        y += 24
        button(ctx, px + 14, y, pw - 28, 18, "Spawn Alerts  (${cfg.categories.size})", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
            class_310.method_1551().method_1507(EssCategoryListScreen(this))
        }
        y += 28
        hint(ctx, y, "Schedule = ประกาศตามเวลา อิงนาฬิกาจริง (15 นาที = ยิงตอน xx:00 / xx:15 / xx:30)")
        hint(ctx, y + 12, "Spawn Alerts = ประกาศตอน shiny / paradox / ultra beast เกิดในป่า")
    }
}
