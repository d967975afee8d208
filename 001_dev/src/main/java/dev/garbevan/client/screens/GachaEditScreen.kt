/*
 * Shows and edits the reward pool of one gacha, picked by index from ClientGacha.config, inside a
 * fixed 340x250 panel with add, settings, back and history buttons and a scrollable list of
 * entries. method_25426 works out every rectangle from the window size. method_25394 draws those
 * rectangles and rebuilds rowRects from the rows actually drawn, and method_25402 tests clicks
 * against the same rectangles, so row clicks depend on the last draw. New entries come back from
 * the child screens through callbacks and are appended straight to the shared config list.
 */
package dev.garbevan.client.screens

import dev.garbevan.client.ClientGacha
import dev.garbevan.client.ClientItems
import dev.garbevan.config.Gacha
import dev.garbevan.config.RewardEntry
import dev.garbevan.network.GachaHistoryRequestPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** หน้าแก้ไขพูลของตู้เดียว: เพิ่ม/แก้ entry + ไป Settings/History */
@Environment(EnvType.CLIENT)
class GachaEditScreen(
    private val parent: class_437,
    private val gachaIdx: Int,
) : class_437(class_2561.method_43470("Gacha Edit")) {

    private val panelW = 340
    private val panelH = 250
    private val rowH = 20

    /**
     * Panel origin, set once the panel is centred in method_25426.
     */
    private var px = 0; private var py = 0
    private var listX = 0; private var listY = 0; private var listW = 0
    private var visibleRows = 0
    private var scroll = 0
    /**
     * Keeps the fractional part of wheel input between events, so small deltas add up to a whole
     * row.
     */
    private var scrollAcc = 0.0

    /**
     * Each button rectangle is [x, y, width, height], the form Ui.button and Ui.hit take.
     */
    private var bAddItem = IntArray(4); private var bAddPoke = IntArray(4)
    private var bSettings = IntArray(4); private var bBack = IntArray(4)
    private var bHistory = IntArray(4)
    /**
     * Pairs the pool index of each drawn row with its rectangle.
     */
    private val rowRects = ArrayList<Pair<Int, IntArray>>()

    /**
     * Null when the index is out of range, for example after the gacha is removed; drawing then
     * closes the screen.
     */
    private fun gacha(): Gacha? = ClientGacha.config.gachas.getOrNull(gachaIdx)

    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        // Three buttons share the width left after a 16px margin on each side and 9px of gaps:
        // (340 - 32 - 9) / 3 = 99 with integer division.
        val bw = (panelW - 32 - 9) / 3
        bAddItem  = intArrayOf(px + 16, py + 28, bw, 18)
        bAddPoke  = intArrayOf(px + 16 + bw + 4, py + 28, bw, 18)
        bSettings = intArrayOf(px + 16 + (bw + 4) * 2 + 1, py + 28, bw, 18)
        listX = px + 16; listY = py + 54; listW = panelW - 32 - 6
        // (250 - 54 - 36) / 20 = 8 rows fit between the top buttons and the bottom buttons.
        visibleRows = (panelH - 54 - 36) / rowH
        bBack    = intArrayOf(px + 16, py + panelH - 26, 70, 18)
        bHistory = intArrayOf(px + panelW - 16 - 80, py + panelH - 26, 80, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        val g = gacha()
        if (g == null) { method_25419(); return }

        // header + ยอดรวม explicit
        val explicitSum = g.pool.filter { it.chance >= 0 }.sumOf { it.chance }
        val warn = if (explicitSum > 100.0) " §c⚠ รวม ${fmtW(explicitSum)}%" else ""
        c.method_27534(field_22793, Ui.colorize(
            "§6§l${Ui.trimEllipsis(field_22793, g.name, 180)} §7— พูล (${g.pool.size})$warn"),
            px + panelW / 2, py + 12, 0xFFFFFF)

        Ui.button(c, field_22793, bAddItem,  "§a+ ไอเทม", mouseX, mouseY, 0xCC1F4D1F.toInt())
        Ui.button(c, field_22793, bAddPoke,  "§a+ โปเกม่อน", mouseX, mouseY, 0xCC1F4D1F.toInt())
        Ui.button(c, field_22793, bSettings, "§bSettings", mouseX, mouseY)

        // pool list
        rowRects.clear()
        val pool = g.pool
        val chances = g.effectiveChances()
        // With 10 entries and 8 rows the largest offset is 2; clamping here also pulls the offset
        // back after the pool shrinks.
        val maxOff = (pool.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= pool.size) break
            val e = pool[idx]
            val y = listY + i * rowH
            c.method_25294(listX, y, listX + listW, y + rowH - 2, 0x882D2D55.toInt())
            Ui.border(c, listX, y, listW, rowH - 2, 0x33FFFFFF)

            // The effective chance is looked up by entry id and shows as 0 when the id has none.
            val eff = chances[e.id] ?: 0.0
            val chanceLbl = if (e.chance >= 0) "§a${fmtW(e.chance)}%" else "§7auto ${fmtW(eff)}%"
            if (e.type == "pokemon") {
                val sh = if (e.shinyChance > 0) " §e✨${fmtW(e.shinyChance)}%" else ""
                val tag = "§f${e.species}" +
                    (if (e.minPerfectIv > 0) " §7IV${e.minPerfectIv}" else "") + sh
                c.method_27535(field_22793, Ui.colorize("§d● $tag  $chanceLbl"), listX + 6, y + 6, 0xFFFFFF)
            } else {
                // Item rows decode the stored NBT each frame; an empty stack is shown with the
                // missing-item label.
                val stack = ClientItems.decode(e.itemNbt)
                c.method_51427(stack, listX + 4, y + 1)
                val nm = if (stack.method_7960()) "§c(ไอเทมหาย)" else "§f${stack.method_7964().string}"
                c.method_27535(field_22793, Ui.colorize(
                    Ui.trimEllipsis(field_22793, nm, listW - 110) + "  $chanceLbl"),
                    listX + 24, y + 6, 0xFFFFFF)
            }
            // The stored value is the pool index, not the row position, so a click opens the right
            // entry at any scroll offset.
            rowRects.add(idx to intArrayOf(listX, y, listW, rowH - 2))
        }
        if (pool.isEmpty()) {
            c.method_27535(field_22793, Ui.colorize("§8(พูลว่าง — เพิ่มไอเทม/โปเกม่อน)"), listX + 4, listY + 4, 0xAAAAAA)
        }
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, pool.size, visibleRows, scroll)

        Ui.button(c, field_22793, bBack,    "§7‹ Back", mouseX, mouseY)
        Ui.button(c, field_22793, bHistory, "§bHistory", mouseX, mouseY)
    }

    /**
     * Whole values drop the decimals and others keep two: 5.0 gives "5" and 2.5 gives "2.50".
     */
    private fun fmtW(w: Double): String =
        if (w == w.toLong().toDouble()) w.toLong().toString() else "%.2f".format(w)

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val size = gacha()?.pool?.size ?: 0
        val maxOff = (size - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        // toInt truncates toward zero: deltas of 0.4 give no step until the third, where 1.2 steps
        // 1 and leaves 0.2. A positive delta lowers the offset.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // If the gacha is gone, every left click goes to the superclass.
            val g = gacha() ?: return super.method_25402(mx, my, b)
            if (Ui.hit(bAddItem, mx, my)) {
                field_22787?.method_1507(AddItemScreen(this) { nbt -> addEntry(RewardEntry(type = "item", itemNbt = nbt)) })
                return true
            }
            if (Ui.hit(bAddPoke, mx, my)) {
                field_22787?.method_1507(AddPokemonScreen(this) { sp, iv, sc ->
                    addEntry(RewardEntry(type = "pokemon", species = sp, minPerfectIv = iv, shinyChance = sc))
                })
                return true
            }
            if (Ui.hit(bSettings, mx, my)) {
                field_22787?.method_1507(GachaSettingsScreen(this, gachaIdx))
                return true
            }
            for ((idx, r) in rowRects) if (Ui.hit(r, mx, my)) {
                field_22787?.method_1507(EntryEditScreen(this, gachaIdx, idx)); return true
            }
            if (Ui.hit(bHistory, mx, my)) {
                // ClientGacha.sendSave is called before the history request for this gacha's id;
                // the screen itself does not change here.
                ClientGacha.sendSave()
                ClientPlayNetworking.send(GachaHistoryRequestPayload(g.id))
                return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    private fun addEntry(e: RewardEntry) {
        // The entry goes to whatever gacha sits at this index when the callback runs; nothing is
        // added if it is gone.
        gacha()?.pool?.add(e)
    }

    override fun method_25421() = false
}
