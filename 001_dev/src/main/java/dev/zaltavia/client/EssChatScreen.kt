/*
 * Edits the chat settings in EssModel.config.chat. Init builds one text field for the format
 * string. Each content pass copies that field back into the config, draws the toggle and colour
 * rows whose callbacks write straight to the config, and then renders a preview from the current
 * values.
 */
package dev.zaltavia.client

import dev.gardaren.client.TField
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332
import net.minecraft.class_437

/** ตั้งค่า chat (MChat) */
@Environment(EnvType.CLIENT)
class EssChatScreen(parent: class_437?) : EssScreen("Chat", parent) {

    override val ph = 244
    /**
     * A getter, so every use re-reads EssModel.config.chat rather than keeping the object that
     * existed when the screen was built.
     */
    private val cfg get() = EssModel.config.chat

    private lateinit var fFormat: TField

    override fun method_25426() {
        super.method_25426()
        // The list is emptied before field() runs, so each init starts with no fields.
        fields.clear()
        fFormat = field(px + 14, py + 108, pw - 28, cfg.format, "{prefix} {name} §7» {message}")
    }

    override fun content(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Copied every frame, so the preview below shows what is being typed straight away.
        cfg.format = fFormat.text

        var y = py + 28
        label(ctx, y, "Format chat"); toggle(ctx, y, cfg.enabled, mouseX, mouseY) { cfg.enabled = it }; y += 22
        label(ctx, y, "Message color"); colorRow(ctx, y, cfg.messageColor, mouseX, mouseY) { cfg.messageColor = it }; y += 22
        label(ctx, y, "Relay to mods"); toggle(ctx, y, cfg.notifyOtherMods, mouseX, mouseY) { cfg.notifyOtherMods = it }

        hint(ctx, py + 96, "รูปแบบ / format — {prefix} {name} {message} · ใช้ %luckperms:prefix% ได้")
        colorBar(ctx, py + 142, mouseX, mouseY)
        hint(ctx, py + 160, "ตัวอย่าง / preview")
        // Only the luckperms token is swapped for {prefix}, so "%luckperms:prefix% {name}"
        // previews as "{prefix} {name}".
        preview(ctx, py + 172, cfg.format.replace("%luckperms:prefix%", "{prefix}"),
            cfg.messageColor + "สวัสดีครับ")
        hint(ctx, py + 192, "ปิด = ปล่อยให้มอดแชทตัวอื่นจัดรูปแบบเหมือนเดิม")
        hint(ctx, py + 203, "Relay = ส่งต่อให้มอดที่ฟังแชท (Discord) ปิดถ้าข้อความไป Discord ซ้ำ")
    }
}
