/*
 * Edits one MCategory in place. method_25426 rebuilds the three text fields from the category, and
 * every content draw first copies the field text back into the category, then draws the labels,
 * the enabled toggle, the throttle stepper, a color bar and a message preview. The copy runs on
 * each frame, so the category tracks the fields without a separate save step. method_25426 must
 * run before content because the fields are lateinit.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import dev.gardaren.client.TUi

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class EssCategoryEditScreen(parent: class_437?, private val cat: MCategory) : EssScreen("Spawn Alert", parent) {
    override val ph = 240
    private lateinit var fId: TField
    private lateinit var fLabel: TField
    private lateinit var fMsg: TField

    override fun method_25426() {
        super.method_25426()
        // Clearing first keeps a repeated init from stacking duplicate fields.
        fields.clear()
        fId = field(px + 150, py + 28, 150, cat.id, "id", 32)
        fLabel = field(px + 150, py + 50, 150, cat.label, "ว่าง = shiny", 32)
        fMsg = field(px + 14, py + 116, pw - 28, cat.message, "{species} {x} {y} {z} {dimension}")
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // A blank id falls back to "cat", so the id is never stored empty, while the label and
        // message are copied as typed.
        cat.id = fId.text.ifBlank { "cat" }
        cat.label = fLabel.text
        cat.message = fMsg.text
        label(ctx, py + 28, "ID"); label(ctx, py + 50, "Label")
        var y = py + 72
        label(ctx, y, "Enabled"); toggle(ctx, y, cat.enabled, mouseX, mouseY) { cat.enabled = it }
        hint(ctx, py + 94, "Label ว่าง = จับ shiny · ใส่ label ของ Cobblemon เช่น paradox, ultra_beast, legendary")
        hint(ctx, py + 106, "ข้อความ / message — {species} {x} {y} {z} {dimension}")
        y = py + 140
        label(ctx, y, "Throttle")
        // Each button passes a step of -5 or +5 seconds to stepInt, along with the bounds 0 and
        // 600.
        stepper(ctx, y, "${cat.throttleSeconds}s", mouseX, mouseY,
            { cat.throttleSeconds = stepInt(cat.throttleSeconds, -5, 0, 600) },
            { cat.throttleSeconds = stepInt(cat.throttleSeconds, 5, 0, 600) })
        colorBar(ctx, py + 180, mouseX, mouseY)
        hint(ctx, py + 196, "ตัวอย่าง / preview")
        // Each placeholder is replaced with a fixed sample value, so "{species} at {x}" previews
        // as "Greninja at 128". The result is clipped to the panel width.
        val demo = cat.message.replace("{species}", "Greninja").replace("{x}", "128")
            .replace("{y}", "70").replace("{z}", "-340").replace("{dimension}", "Overworld")
        TUi.t(ctx, field_22793, clip(demo, pw - 28), px + 14, py + 206, 0xFFFFFF)
    }
}
