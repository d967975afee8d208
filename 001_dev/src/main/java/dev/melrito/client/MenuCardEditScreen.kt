/*
 * Edits one card reference, either a group or a button, through four text fields, an icon or image
 * preview and clickable buttons. The fields are built and filled from `ref` in `method_25426`.
 * Each render pass rebuilds `hits`, and `method_25402` then tests clicks against those rectangles.
 * `writeBack` copies the field text into `ref` before a picker screen opens, on Done and on
 * Escape. The picker callbacks write the chosen icon or image straight into `ref`, and closing
 * always switches back to `parent`.
 */
package dev.melrito.client

import dev.gardaren.client.TField
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334
import org.lwjgl.glfw.GLFW

/**
 * แก้ไข **1 การ์ด** (ปุ่มหรือหมวด): icon + ID/label/command/permission
 */
@Environment(EnvType.CLIENT)
class MenuCardEditScreen(private val parent: MenuEditScreen, private val ref: CardRef) :
    class_437(class_2561.method_43470("Edit Card")) {

    /**
     * Refilled by `btn` during every render, so a button can only be clicked after a frame has
     * drawn it.
     */
    private val hits = ArrayList<Hit>()
    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    private val pw = 348
    private val ph = 232
    /**
     * Recomputed on each access so the panel stays centred; for example, a width of 848 gives px =
     * (848 - 348) / 2 = 250.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private val avS = 84
    private val avX get() = px + 12
    private val avY get() = py + 30
    private val rx get() = px + 108
    /**
     * The right column starts 108 px in, so its width is 348 - 108 - 12 = 228 px.
     */
    private val fw get() = pw - 108 - 12

    // เรียงตามลำดับการแสดง: ID, Label, Command, Permission
    private lateinit var idF: TField
    private lateinit var labelF: TField
    private lateinit var cmdF: TField
    private lateinit var permF: TField
    private lateinit var fields: List<TField>

    override fun method_25426() {
        super.method_25426()
        // The last argument caps each field's length. The command list is joined with " | " so
        // that `writeBack` can split it again.
        idF = TField(rx, py + 36, fw, 15, "§7id...", 40).also { it.text = ref.id }
        labelF = TField(rx, py + 66, fw, 15, "§7label...", 48).also { it.text = ref.label }
        cmdF = TField(rx, py + 96, fw, 15,
            "§7/command (คั่นหลายอันด้วย | )", 200).also { it.text = ref.commands.joinToString(" | ") }
        permF = TField(rx, py + 126, fw, 15, "§7permission (ว่าง=ทุกคน)", 64).also { it.text = ref.permission }
        fields = listOf(idF, labelF, cmdF, permF)
        idF.focused = true
    }

    override fun method_25421(): Boolean = false

    /**
     * ID and permission are trimmed, but the label is kept exactly as typed. For commands, "/a | |
     * /b " becomes ["/a", "/b"], and a blank field gives an empty list.
     */
    private fun writeBack() {
        ref.id = idF.text.trim()
        ref.label = labelF.text
        ref.commands = cmdF.text.split("|").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
        ref.permission = permF.text.trim()
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Cleared first so rectangles from earlier frames do not pile up or react to clicks.
        hits.clear()
        drawPanel(ctx)
        ctx.method_25300(field_22793, "§fEdit " + (if (ref.isGroup) "Group" else "Button"),
            px + pw / 2, py + 8, 0xFFFFFF)

        // รูป/ไอคอน + ชื่อของมัน
        ctx.method_25296(avX, avY, avX + avS, avY + avS, -871033556, -871625702)
        ctx.method_25294(avX, avY, avX + avS, avY + 1, 0x55FFFFFF)
        // The 64 px preview sits (84 - 64) / 2 = 10 px in from the left edge of the 84 px box.
        MenuCardImage.draw(ctx, ref.image, ref.imageUrl,
            resolveItem(ref.icon, ref.iconCmd), avX + (avS - 64) / 2, avY + 10, 64, 64)
        // The image name wins when it is not blank. Otherwise the icon ID after its first colon is
        // shown, so "minecraft:stone" shows "stone", cut to 84 px.
        val srcText = if (ref.image.isNotBlank()) "§bรูป: " + trim(ref.image, avS)
        else "§7ไอคอน: " + trim(ref.icon.substringAfter(':'), avS)
        ctx.method_25300(field_22793, srcText, avX + avS / 2, avY + avS + 4, 0xFFFFFF)

        ctx.method_25303(field_22793, "§7ID", rx, py + 26, 0xBBBBBB)
        ctx.method_25303(field_22793, "§7Label (ชื่อที่โชว์)", rx, py + 56, 0xBBBBBB)
        ctx.method_25303(field_22793, "§7Command (คำสั่งตอนกด)", rx, py + 86, 0xBBBBBB)
        ctx.method_25303(field_22793, "§7Permission", rx, py + 116, 0xBBBBBB)
        for (f in fields) f.render(ctx, field_22793)

        val by = py + 154
        btn(ctx, px + 12, by, 104, 16, "§fPick Icon", -1724614440, mouseX, mouseY) {
            // Saves the typed edits into `ref` before the screen changes.
            writeBack()
            // The callback clears the image, so the chosen item icon becomes the shown source.
            class_310.method_1551().method_1507(MenuIconPickScreen(this) { id -> ref.icon = id; ref.image = "" })
        }
        btn(ctx, px + 120, by, 104, 16, "§fPick Image", -1726895531, mouseX, mouseY) {
            writeBack()
            MenuImageCache.requestList()
            class_310.method_1551().method_1507(MenuImagePickScreen(this) { name -> ref.image = name })
        }
        btn(ctx, px + 228, by, 108, 16, "§eClear Image", -1716877278, mouseX, mouseY) {
            // Only the image is cleared, and the preview caption falls back to the icon.
            ref.image = ""
        }
        ctx.method_25303(field_22793,
            "§8Pick Image = รูปในโฟลเดอร์ · Pick Icon = ไอเทมในเกม",
            px + 12, py + ph - 30, 0x888888)

        btn(ctx, px + pw - 84, py + ph - 24, 70, 16, "§aDone", -1726895565, mouseX, mouseY) {
            // Saves the field text and then returns to the parent.
            writeBack(); method_25419()
        }
    }

    private fun btn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, label: String,
                    base: Int, mx: Int, my: Int, act: () -> Unit) {
        // The hover test includes the right and bottom edges.
        val hov = mx in x..(x + w) && my in y..(y + h)
        // When hovered, the top colour is the base colour; otherwise it is dimmed to 75%. The
        // bottom is always 50%.
        ctx.method_25296(x, y, x + w, y + h, if (hov) base else darker(base, 0.75f), darker(base, 0.5f))
        ctx.method_25294(x, y, x + w, y + 1, 0x66FFFFFF)
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        hits.add(Hit(x, y, w, h, act))
    }

    private fun trim(s: String, maxW: Int): String {
        // If the text fits it is returned unchanged. Otherwise characters are dropped until text +
        // "…" fits, and if nothing fits only "…" is returned.
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        while (t.isNotEmpty() && field_22793.method_1727(t + "…") > maxW) t = t.dropLast(1)
        return t + "…"
    }

    /**
     * Falls back to `class_1802.field_8407` when the ID does not parse, when the lookup gives an
     * empty stack, or when anything throws. Only a `cmd` above zero attaches a `class_9280`
     * component.
     */
    private fun resolveItem(itemId: String, cmd: Int): class_1799 {
        return try {
            val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8407)
            val st = class_1799(class_7923.field_41178.method_10223(id))
            if (cmd > 0) st.method_57379(class_9334.field_49637, class_9280(cmd))
            if (st.method_7960()) class_1799(class_1802.field_8407) else st
        } catch (e: Exception) { class_1799(class_1802.field_8407) }
    }

    /**
     * Scales only the RGB channels and keeps alpha. For example, 0xFF808080 at 0.5 gives
     * 0xFF404040.
     */
    private fun darker(c: Int, f: Float): Int {
        val a = (c ushr 24) and 0xFF; val r = (((c ushr 16) and 0xFF) * f).toInt()
        val g = (((c ushr 8) and 0xFF) * f).toInt(); val b = ((c and 0xFF) * f).toInt()
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Draws the layers from back to front: a 3 px shadow, a 2 px border, the body gradient and an
     * 18 px header strip, then bright top and left edges and dimmer right and bottom edges.
     */
    private fun drawPanel(ctx: class_332) {
        ctx.method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
        ctx.method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
        ctx.method_25296(px, py, px + pw, py + ph, -433970624, -435154910)
        ctx.method_25296(px, py, px + pw, py + 18, 0x3A4DA8E1, 0x4DA8E1)
        ctx.method_25294(px, py, px + pw, py + 1, 0x66FFFFFF)
        ctx.method_25294(px, py, px + 1, py + ph, 0x66FFFFFF)
        ctx.method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
        ctx.method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Every field gets the left click before the buttons are tested, even when a button
            // ends up handling it.
            for (f in fields) f.click(mouseX, mouseY)
            for (h in hits) {
                // The first matching rectangle runs its action and consumes the click.
                if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) { h.action(); return true }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(c: Char, modifiers: Int): Boolean {
        // `any` stops at the first field that accepts the character.
        if (fields.any { it.charTyped(c) }) return true
        return super.method_25400(c, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape saves the edits just like Done.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { writeBack(); method_25419(); return true }
        if (fields.any { it.keyPressed(keyCode) }) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() {
        // Never calls `writeBack` itself, so any path that should save must call it first.
        class_310.method_1551().method_1507(parent)
    }
}
