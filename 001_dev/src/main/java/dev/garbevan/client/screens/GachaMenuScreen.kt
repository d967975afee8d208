/*
 * Edits the gacha list in ClientGacha.config in place, with per-row Edit, Rename and delete
 * buttons plus Create, Save & Close and Cancel. The constructor snapshots each gacha object with
 * its name so Cancel can restore them. Each draw rebuilds the three rectangle lists, pairing each
 * absolute list index with its button. The click handler hit-tests those lists, so clicks always
 * use the layout from the latest draw. Rename and delete change the shared config at once. Only
 * Save and Create call ClientGacha.sendSave.
 */
package dev.garbevan.client.screens

import dev.garbevan.client.ClientGacha

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class GachaMenuScreen : class_437(class_2561.method_43470("Gacha")) {

    private val panelW = 320; private val panelH = 250
    private var px = 0; private var py = 0
    private val rowH = 22
    private var listX = 0; private var listY = 0; private var listW = 0; private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private var bCreate = IntArray(4); private var bSave = IntArray(4); private var bCancel = IntArray(4)
    private val editRects = ArrayList<Pair<Int,IntArray>>()
    private val renameRects = ArrayList<Pair<Int,IntArray>>()
    private val deleteRects = ArrayList<Pair<Int,IntArray>>()
    /**
     * Holds the same object references, not copies. Cancel restores which objects are in the list
     * and their names, but other changes to those objects stay.
     */
    private val snapshot = ClientGacha.config.gachas.map { it to it.name }

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        bCreate = intArrayOf(px + 16, py + 30, panelW - 32, 18)
        listX = px + 16; listY = py + 56; listW = panelW - 32 - 6
        // (250 - 56 - 40) / 22 = 154 / 22 gives 7 visible rows.
        visibleRows = (panelH - 56 - 40) / rowH
        // Each bottom button is (320 - 32) / 2 - 3 = 141 wide. Cancel starts at px + 163, leaving
        // a 6-pixel gap.
        bSave = intArrayOf(px + 16, py + panelH - 26, (panelW - 32)/2 - 3, 18)
        bCancel = intArrayOf(px + 16 + (panelW - 32)/2 + 3, py + panelH - 26, (panelW - 32)/2 - 3, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lGacha §7(${ClientGacha.config.gachas.size})"), px + panelW/2, py + 12, 0xFFFFFF)

        Ui.button(c, field_22793, bCreate, "§a+ Create Gacha (คลิกบล็อค)", mouseX, mouseY, accent = 0xCC1F4D1F.toInt())

        // Cleared every frame so rectangles from rows that have scrolled away cannot catch clicks.
        editRects.clear(); renameRects.clear(); deleteRects.clear()
        val list = ClientGacha.config.gachas
        val maxOff = (list.size - visibleRows).coerceAtLeast(0)
        scroll = scroll.coerceIn(0, maxOff)
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= list.size) break
            val g = list[idx]
            val y = listY + i * rowH
            c.method_25294(listX, y, listX + listW, y + rowH - 3, 0x882D2D55.toInt())
            Ui.border(c, listX, y, listW, rowH - 3, 0x33FFFFFF)
            val info = "§f${Ui.trimEllipsis(field_22793, g.name, 110)} §8(${g.x},${g.y},${g.z}) §7พูล:${g.pool.size}"
            c.method_27535(field_22793, Ui.colorize(info), listX + 5, y + 5, 0xFFFFFF)
            // The buttons are laid out right to left: delete flush with the right edge, Rename 52
            // pixels further left, and Edit 46 pixels left of Rename, each with a 2-pixel gap.
            val del = intArrayOf(listX + listW - 22, y + 1, 22, rowH - 5)
            val ren = intArrayOf(del[0] - 52, y + 1, 50, rowH - 5)
            val edt = intArrayOf(ren[0] - 46, y + 1, 44, rowH - 5)
            Ui.button(c, field_22793, edt, "§bEdit", mouseX, mouseY)
            Ui.button(c, field_22793, ren, "§eRename", mouseX, mouseY, accent = 0xCC6A5A1A.toInt())
            Ui.button(c, field_22793, del, "§cX", mouseX, mouseY, accent = 0xCC5A1A1A.toInt())
            // Stores scroll + i, the absolute index into gachas, not the visible slot.
            editRects += idx to edt; renameRects += idx to ren; deleteRects += idx to del
        }
        if (list.isEmpty()) {
            c.method_27535(field_22793, Ui.colorize("§8(ยังไม่มีกาชา — กด Create Gacha)"), listX + 4, listY + 4, 0xAAAAAA)
        }
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, list.size, visibleRows, scroll)

        Ui.button(c, field_22793, bSave, "§aSave & Close", mouseX, mouseY, accent = 0xCC1F4D1F.toInt())
        Ui.button(c, field_22793, bCancel, "§7Cancel", mouseX, mouseY)
    }

    override fun method_25421() = false

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = (ClientGacha.config.gachas.size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff); return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // Create first sends the current config, then turns on designateMode, messages the
            // player and closes the screen.
            if (Ui.hit(bCreate, mx, my)) {
                ClientGacha.sendSave()
                ClientGacha.designateMode = true
                field_22787?.field_1724?.method_7353(class_2561.method_43470("§6[Gacha] §eคลิกขวาที่บล็อคเพื่อกำหนดเป็นกาชา"), true)
                this.method_25419(); return true
            }
            // Opens GachaEditScreen with this screen as its parent and the row's absolute index.
            editRects.firstOrNull { (_, r) -> Ui.hit(r, mx, my) }?.let { (idx, _) -> field_22787?.method_1507(GachaEditScreen(this, idx)); return true }
            renameRects.firstOrNull { (_, r) -> Ui.hit(r, mx, my) }?.let { (idx, _) ->
                val cur = ClientGacha.config.gachas.getOrNull(idx) ?: return true
                field_22787?.method_1507(TextInputScreen(this, "เปลี่ยนชื่อกาชา", cur.name, 48) { v ->
                    ClientGacha.config.gachas.getOrNull(idx)?.name = v
                })
                return true
            }
            deleteRects.firstOrNull { (_, r) -> Ui.hit(r, mx, my) }?.let { (idx, _) ->
                if (idx in ClientGacha.config.gachas.indices) ClientGacha.config.gachas.removeAt(idx); scroll = 0; return true
            }
            if (Ui.hit(bSave, mx, my)) { ClientGacha.sendSave(); this.method_25419(); return true }
            if (Ui.hit(bCancel, mx, my)) {
                // Cancel rebuilds the list from the snapshot order, so gachas added while the
                // screen was open are dropped and deleted ones come back. Nothing is sent.
                ClientGacha.config.gachas.clear()
                ClientGacha.config.gachas.addAll(snapshot.map { it.first })
                snapshot.forEach { (g, n) -> g.name = n }
                this.method_25419(); return true
            }
        }
        return super.method_25402(mx, my, b)
    }
}
