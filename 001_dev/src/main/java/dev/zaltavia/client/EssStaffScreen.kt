/*
 * Draws the staff settings panel: two toggles and two steppers whose callbacks write into
 * EssModel.config.staff, followed by fixed hint lines. The cfg getter reads the config section
 * again on every access.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/** Staff section: fly and vanish toggles, fly speed budget, vanish refresh, and staff commands info. */
@Environment(EnvType.CLIENT)
class EssStaffScreen(parent: class_437?) : EssScreen("Staff", parent) {

    override val ph  = 208
    private val cfg get() = EssModel.config.staff

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        var y = py + 28

        // ---- fly toggle ----
        label(ctx, y, "Fly (/fly)"); toggle(ctx, y, cfg.flyEnabled, mouseX, mouseY) { cfg.flyEnabled = it }; y += 22

        // ---- vanish toggle ----
        label(ctx, y, "Vanish (/v)"); toggle(ctx, y, cfg.vanishEnabled, mouseX, mouseY) { cfg.vanishEnabled = it }; y += 22

        // ---- fly speed budget ----
        label(ctx, y, "Fly speed budget")
        // The budget is shown as a multiplier of 1.0 plus the budget, so 0.0 displays as x1.0 and
        // 1.5 displays as x2.5.
        val multPreview = "%.1f".format(1.0 + cfg.flySpeedBudget)
        // Each arrow moves the budget by 0.5, rounds it to one decimal so floating-point drift
        // cannot build up, then holds it within 0.0 to 4.0. Pressing up at 4.0 gives 4.5, which is
        // brought back to 4.0.
        stepper(ctx, y, "x$multPreview", mouseX, mouseY,
            { cfg.flySpeedBudget = ((Math.round((cfg.flySpeedBudget - 0.5) * 10) / 10.0)).coerceIn(0.0, 4.0) },
            { cfg.flySpeedBudget = ((Math.round((cfg.flySpeedBudget + 0.5) * 10) / 10.0)).coerceIn(0.0, 4.0) })
        y += 22

        // ---- vanish refresh ----
        label(ctx, y, "Vanish refresh")
        // The steps are 10 ticks, with bounds 10 and 200 passed to stepInt, and the value is shown
        // with a t suffix.
        stepper(ctx, y, "${cfg.vanishRefreshTicks}t", mouseX, mouseY,
            { cfg.vanishRefreshTicks = stepInt(cfg.vanishRefreshTicks, -10, 10, 200) },
            { cfg.vanishRefreshTicks = stepInt(cfg.vanishRefreshTicks,  10, 10, 200) }); y += 26

        hint(ctx, y,       "Fly speed budget = บวกค่าความเร็วให้ตอน 'ลอยอยู่จริง' เพื่อให้ AntiCheat")
        hint(ctx, y + 11,  "คิดงบความเร็วเผื่อการบิน (มันคิดจาก movement speed เหมือนยาเพิ่มสปีด)")
        hint(ctx, y + 22,  "x1.0 = ปิดการชดเชย · ยืนบนพื้นหรือเดินปกติ = ความเร็วปกติ")
        hint(ctx, y + 36,  "Vanish refresh 40t = 2 วินาที · ไม่มีใคร vanish = ไม่กินแรงเลย")
        hint(ctx, y + 47,  "ทั้งสองคำสั่งใช้ได้เฉพาะ OP (permission level 2)")
    }
}
