/*
 * Edits one EquipSet in place through a name field, four slot rows, three set-bonus tier buttons
 * and FX and Back buttons, writing every change straight into the set object rather than a copy.
 * Each frame, method_25394 redraws the panel and rebuilds the clickable areas through zoneBtn, so
 * method_25402 acts on the layout from the most recent draw. Sub-screens are opened with this
 * screen as their parent, and Esc or Back returns to the screen that opened this one.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.EquipSet
import dev.dravozo.config.SetPiece
import dev.dravozo.config.StatBlock
import dev.dravozo.network.EquipGiftPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class SetEditScreen(private val parent: class_437, private val set: EquipSet) : class_437(class_2561.method_43470("Edit Set")) {

    override fun method_25421(): Boolean = false

    /**
     * Each entry pairs an {x, y, width, height} rectangle with its click action. The list is
     * cleared and refilled on every draw.
     */
    private val zones = ArrayList<Pair<IntArray, () -> Unit>>()
    private val panelW = 366
    private val panelH = 206

    private val slots = listOf("head" to "Head", "chest" to "Chest", "legs" to "Legs", "feet" to "Boots")

    override fun method_25426() {
        val x = px(); val y = py()
        // The field spans from x+52 to 10 px short of the panel's right edge, which is 304 px
        // wide. Every keystroke writes the text into set.display, so the set's name changes
        // immediately.
        val nf = class_342(field_22793, x + 52, y + 26, panelW - 62, 16, class_2561.method_43470(""))
        nf.method_1880(48)
        nf.method_1852(set.display)
        nf.method_1863 { set.display = it }
        method_37063(nf)
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(c, mouseX, mouseY, delta)
        // Clearing here keeps stale rectangles from an earlier frame or layout out of the hit
        // test.
        zones.clear()
        val x = px(); val y = py()
        Ui.panel(c, x, y, panelW, panelH)

        c.method_27534(field_22793, Ui.colorize("Edit Set"), x + panelW / 2, y + 7, 0xFFFFFF)
        c.method_27535(field_22793, Ui.colorize("§7Esc"), x + 8, y + 7, 0xAAAAAA)
        c.method_27535(field_22793, Ui.colorize("§7Name"), x + 12, y + 30, 0xAAAAAA)

        // The base draw runs after the panel, so the name field appears on top of the panel.
        super.method_25394(c, mouseX, mouseY, delta)

        // Rows start at y+46 and step 24 px (46, 70, 94, 118). With a row height of 22, the last
        // row ends at y+140, above the bonus label at y+148.
        var ry = y + 46
        for ((slot, label) in slots) {
            val piece = set.pieces.firstOrNull { it.slot == slot }
            drawPieceRow(c, x + 10, ry, panelW - 20, slot, label, piece, mouseX, mouseY)
            ry += 24
        }

        // Set bonus tiers
        c.method_27535(field_22793, Ui.colorize("§7Set Bonus (ใส่กี่ชิ้นได้อะไร):"), x + 12, y + 148, 0xAAAAAA)
        val tiers = listOf(2, 3, 4)
        // With a panel width of 366, each tier is 114 px wide. Buttons start at x+10, x+126 and
        // x+242 and are 112 px wide.
        val tierW = (panelW - 24) / 3
        for ((i, t) in tiers.withIndex()) {
            val block = set.tiers[t]
            // The ● marker appears only when the tier's block has active stats. An empty block
            // created by an earlier click shows no marker.
            val has = block != null && StatCatalog.active(block).isNotEmpty()
            zoneBtn(c, intArrayOf(x + 10 + i * (tierW + 2), y + 160, tierW - 2, 18),
                if (has) "${t}-Set ●" else "${t}-Set", mouseX, mouseY, 0xDDD79A2B.toInt()) {
                val client = field_22787 ?: return@zoneBtn
                // Clicking a tier stores a StatBlock for that tier if none exists, even if the
                // user then sets nothing.
                val tb = set.tiers.getOrPut(t) { StatBlock() }
                client.method_1507(StatEditScreen(this, tb, "${t}-Set Bonus: ${set.display}"))
            }
        }

        zoneBtn(c, intArrayOf(x + 10, y + panelH - 24, 80, 18), "FX / Sound", mouseX, mouseY, 0xDD8A52CE.toInt()) {
            field_22787?.method_1507(SetFxScreen(this, set))
        }
        zoneBtn(c, intArrayOf(x + panelW - 66, y + panelH - 24, 56, 18), "Back", mouseX, mouseY, 0xDD4A4A7E.toInt()) {
            field_22787?.method_1507(parent)
        }
    }

    private fun drawPieceRow(c: class_332, x: Int, y: Int, w: Int, slot: String, label: String, piece: SetPiece?, mx: Int, my: Int) {
        val h = 22
        Ui.row(c, x, y, w, h, false)
        c.method_27535(field_22793, Ui.colorize("§f$label"), x + 6, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)

        val desc = piece?.matcher?.let {
            if (it.item.isBlank()) "§c(ไม่มีไอเทม)" else {
                // substringAfter returns the whole string when there is no colon. For example,
                // "minecraft:diamond_helmet" becomes "diamond_helmet", with " #5" appended when
                // customModelData is 5.
                val short = it.item.substringAfter(':')
                "§7$short" + (it.customModelData?.let { cmd -> " §8#$cmd" } ?: "")
            }
        } ?: "§c(ไม่มีไอเทม)"
        // With a row width of 346, the description is trimmed to 106 px so it stays clear of the
        // buttons, which start at x+w-192.
        c.method_27535(field_22793, Ui.colorize(Ui.trimEllipsis(field_22793, desc, w - 240)), x + 42, y + (h - field_22793.field_2000) / 2, 0xAAAAAA)

        zoneBtn(c, intArrayOf(x + w - 192, y + 2, 52, h - 4), "Choose", mx, my, 0xDD2E74D8.toInt()) {
            field_22787?.method_1507(InventoryPickScreen(this) { m ->
                val target = piece ?: SetPiece().also { it.slot = slot; set.pieces.add(it) }
                target.matcher = m
            })
        }
        zoneBtn(c, intArrayOf(x + w - 136, y + 2, 44, h - 4), "Stats", mx, my, 0xDD4A4A7E.toInt()) {
            // Unlike Choose, Stats creates and adds the piece immediately so the stat editor has a
            // block to edit.
            val target = piece ?: SetPiece().also { it.slot = slot; set.pieces.add(it) }
            field_22787?.method_1507(StatEditScreen(this, target.stats, "$label: ${set.display}"))
        }
        zoneBtn(c, intArrayOf(x + w - 88, y + 2, 42, h - 4), "Give", mx, my, 0xDD27A85B.toInt()) {
            piece?.let { if (it.matcher.item.isNotBlank()) {
                // A null customModelData is sent as -1. Nothing is sent for an empty slot or a
                // blank item.
                ClientPlayNetworking.send(EquipGiftPayload(set.id, slot, it.matcher.item, it.matcher.customModelData ?: -1, it.matcher.snbt))
            }}
        }
        zoneBtn(c, intArrayOf(x + w - 42, y + 2, 40, h - 4), "Clear", mx, my, 0xDDCB4A41.toInt()) {
            piece?.let { set.pieces.remove(it) }
        }
    }

    private fun zoneBtn(c: class_332, r: IntArray, label: String, mx: Int, my: Int, color: Int, action: () -> Unit) {
        Ui.button(c, field_22793, r, label, mx, my, color)
        zones.add(r to action)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Only left clicks are handled. The first rectangle that matches, in drawing order,
            // runs its action and consumes the click.
            for ((r, a) in zones) if (Ui.hit(r, mouseX, mouseY)) { a(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is the Escape key code. It returns to the parent just like Back.
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * These offsets center the panel and become negative when the window is smaller than 366×206.
     */
    private fun px() = (field_22789 - panelW) / 2
    private fun py() = (field_22790 - panelH) / 2
}
