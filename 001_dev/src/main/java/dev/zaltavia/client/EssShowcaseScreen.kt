/*
 * Draws the showcase settings panel, where each control's callback writes straight into
 * EssModel.config.showcase. Rows are placed by a running y offset. Below them sit a chat-style
 * preview built from the three stored color prefixes and a button that opens EssShowcaseTextScreen
 * with this screen as its parent.
 */
package dev.zaltavia.client

import dev.gardaren.client.TUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Showcase section: enabled, cooldown, max-per-message, chip colors. */
@Environment(EnvType.CLIENT)
class EssShowcaseScreen(parent: class_437?) : EssScreen("Showcase", parent) {

    override val ph  = 256
    /**
     * This is a getter, not a stored value, so each access reads the current
     * EssModel.config.showcase object even if the config is replaced while the screen is open.
     */
    private val cfg get() = EssModel.config.showcase

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Each row below adds 22 to y, and the last color row adds 26 to leave a gap before the
        // hint and preview.
        var y = py + 28

        // ---- enabled toggle ----
        label(ctx, y, "Enabled"); toggle(ctx, y, cfg.enabled, mouseX, mouseY) { cfg.enabled = it }; y += 22

        // ---- cooldown ----
        label(ctx, y, "Cooldown")
        // Each arrow passes a step of 1 and the bounds 0 and 300 to stepInt, and the value is
        // shown with an s suffix, as in 30s.
        stepper(ctx, y, "${cfg.cooldownSeconds}s", mouseX, mouseY,
            { cfg.cooldownSeconds = stepInt(cfg.cooldownSeconds, -1, 0, 300) },
            { cfg.cooldownSeconds = stepInt(cfg.cooldownSeconds,  1, 0, 300) }); y += 22

        // ---- max per message ----
        label(ctx, y, "Max / message")
        stepper(ctx, y, "${cfg.maxPerMessage}", mouseX, mouseY,
            { cfg.maxPerMessage = stepInt(cfg.maxPerMessage, -1, 1, 10) },
            { cfg.maxPerMessage = stepInt(cfg.maxPerMessage,  1, 1, 10) }); y += 22

        // ---- chip colors ----
        label(ctx, y, "Chip color"); colorRow(ctx, y, cfg.chipColor, mouseX, mouseY) { cfg.chipColor = it }; y += 22
        label(ctx, y, "Shiny color"); colorRow(ctx, y, cfg.shinyChipColor, mouseX, mouseY) { cfg.shinyChipColor = it }; y += 22
        label(ctx, y, "Name color"); colorRow(ctx, y, cfg.pokeNameColor, mouseX, mouseY) { cfg.pokeNameColor = it }; y += 26

        hint(ctx, y, "ตัวอย่างในแชท / preview — สีชื่อใช้กับโปเกม่อนเท่านั้น ไอเทมใช้สีของไอเทมเอง")
        // The color settings are string prefixes joined in front of each segment. §f resets to
        // white between chips, and the item chip uses its own §b name color instead of
        // pokeNameColor.
        TUi.t(ctx, field_22793,
            "${cfg.chipColor}[${cfg.pokeNameColor}Greninja${cfg.chipColor}]§f  " +
            "${cfg.shinyChipColor}[${cfg.pokeNameColor}Charizard${cfg.shinyChipColor}]§f  " +
            "${cfg.chipColor}[§bDiamond Sword${cfg.chipColor}]", px + 14, y + 12, 0xFFFFFF)

        // ---- warning texts button ----
        button(ctx, px + 14, py + 196, pw - 28, 18, "Warning Texts", 0xCC2E6DAA.toInt(), mouseX, mouseY) {
            // The button sits at a fixed offset from py rather than the running y, so its position
            // does not depend on the rows above it.
            class_310.method_1551().method_1507(EssShowcaseTextScreen(this))
        }
        hint(ctx, py + 220, "ข้อความเตือน 3 แบบ: เกินจำนวน / ติด cooldown / ไอเทมเกิน 1 ชิ้น")
    }
}
