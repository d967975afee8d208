/*
 * Edits the three showcase warning templates through text fields and shows a live preview with the
 * placeholders filled in. The fields are built in the init override. On each frame, content copies
 * their text into EssModel.config.showcase before drawing, so the config and the preview follow
 * what is typed.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/** Showcase warning message templates editor. */
@Environment(EnvType.CLIENT)
class EssShowcaseTextScreen(parent: class_437?) : EssScreen("Warning Texts", parent) {

    override val ph  = 250
    private val cfg get() = EssModel.config.showcase

    private lateinit var fLimit:    TField
    private lateinit var fCooldown: TField
    private lateinit var fItem:     TField

    /**
     * This must run before content, because the three lateinit fields are read there. Clearing
     * fields first keeps a repeated init from holding old entries alongside the three new ones.
     */
    override fun method_25426() {
        super.method_25426()
        fields.clear()
        fLimit    = field(px + 14, py +  38, pw - 28, cfg.limitWarning,
            "{max} = จำนวนสูงสุด")
        fCooldown = field(px + 14, py +  76, pw - 28, cfg.cooldownWarning,
            "{sec} = วินาทีที่เหลือ")
        fItem     = field(px + 14, py + 114, pw - 28, cfg.itemLimitWarning,
            "ไอเทมได้แค่ 1 ชิ้น")
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Copy the field texts into the config every frame
        cfg.limitWarning     = fLimit.text
        cfg.cooldownWarning  = fCooldown.text
        cfg.itemLimitWarning = fItem.text

        hint(ctx, py +  28, "เกินจำนวนที่ตั้งไว้ / too many — {max}")
        hint(ctx, py +  66, "ติด cooldown (ส่งข้อความไม่ได้) — {sec}")
        hint(ctx, py + 104, "ไอเทมเกิน 1 ชิ้น / item cap")

        // ---- live preview ----
        colorBar(ctx, py + 152, mouseX, mouseY)
        hint(ctx, py + 174, "ตัวอย่าง / preview")
        // {max} takes the current maxPerMessage and {sec} takes a fixed 7, so a template such as
        // "wait {sec}s" previews as "wait 7s". Each line is clipped to the panel width minus 28.
        val max = "${cfg.maxPerMessage}"
        TUi.t(ctx, field_22793,
            clip(cfg.limitWarning.replace("{max}", max), pw - 28),    px + 14, py + 186, 0xFFFFFF)
        TUi.t(ctx, field_22793,
            clip(cfg.cooldownWarning.replace("{sec}", "7"), pw - 28), px + 14, py + 198, 0xFFFFFF)
        TUi.t(ctx, field_22793,
            clip(cfg.itemLimitWarning, pw - 28),                      px + 14, py + 210, 0xFFFFFF)
    }
}
