/*
 * Shows one pool entry from the client's boss config, chosen by index, along with every boss whose
 * poolParentId equals that pool's id, and lets the user change the pool and its members. Init
 * works out the fixed layout rectangles. Each render redraws the rows and rebuilds the per-row hit
 * rectangles, so clicks are tested against the rows from the last drawn frame. All changes are
 * made to ClientBoss.config in place, and ClientBoss.sendSave is only called from Back and Spawn
 * random.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.config.Boss
import dev.solrovio.network.BossActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Edits a pool entry (a random-spawn group). The boss list under the toolbar IS the pool:
 *  each member has its own spawn location, and one is chosen at random at spawn time.
 *  Pool-level: schedule (times/days), Force Spawn / Force Kill, and Add. Members:
 *  Edit / Rename / delete. */
@Environment(EnvType.CLIENT)
class PoolEditScreen(private val parent: class_437, private val poolIdx: Int) : class_437(class_2561.method_43470("Pool")) {
    private var px = 0; private var py = 0
    private val panelW = 340; private val panelH = 252
    private var listX = 0; private var listY = 0; private var listW = 0
    private val rowH = 22
    /**
     * scrollAcc keeps the fractional part of wheel input between events.
     */
    private var visibleRows = 0; private var scroll = 0; private var scrollAcc = 0.0
    /**
     * Each button array holds x, y, width and height, in the order Ui.button and Ui.hit read them.
     */
    private var bSchedule = IntArray(4)
    private var bForce = IntArray(4)
    private var bForceKill = IntArray(4)
    private var bAdd = IntArray(4)
    private var bBack = IntArray(4)
    /**
     * Pairs a boss's index in the full bosses list with its row button rectangle. The list is
     * cleared and refilled every render.
     */
    private val editRects = ArrayList<Pair<Int, IntArray>>()
    private val renameRects = ArrayList<Pair<Int, IntArray>>()
    private val deleteRects = ArrayList<Pair<Int, IntArray>>()

    private fun pool(): Boss? = ClientBoss.config.bosses.getOrNull(poolIdx)
    /**
     * Indices come from the full bosses list, not the pool, so they can go straight to
     * BossEditScreen or removeAt. Returns empty when poolIdx is out of range.
     */
    private fun members(): List<IndexedValue<Boss>> {
        val p = pool() ?: return emptyList()
        return ClientBoss.config.bosses.withIndex().filter { it.value.poolParentId == p.id }
    }

    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        // With panelW 340 this gives (308)/2-3 = 151, so two 151-wide buttons plus a 6px gap fill
        // the 308px row.
        val half = (panelW - 32) / 2 - 3
        bSchedule = intArrayOf(px + 16, py + 30, panelW - 32, 18)
        bForce = intArrayOf(px + 16, py + 52, half, 18)
        bForceKill = intArrayOf(px + 16 + half + 6, py + 52, half, 18)
        bAdd = intArrayOf(px + 16, py + 74, panelW - 32, 18)
        listX = px + 16; listY = py + 98
        listW = panelW - 32 - 6
        // (252-98-36)/22 = 118/22 = 5 rows.
        visibleRows = (panelH - 98 - 36) / rowH
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        // If poolIdx no longer points to a boss, the screen closes instead of drawing.
        val p = pool() ?: run { method_25419(); return }
        val mem = members()
        c.method_27534(field_22793, Ui.colorize("§d§l[Random] §6§l${Ui.trimEllipsis(field_22793, p.name, 160)}"), px + panelW / 2, py + 12, 0xFFFFFF)

        val hint = if (p.days.isEmpty()) "Every day" else "${p.days.size} days"
        Ui.button(c, field_22793, bSchedule, "§7Time/Days §f(${p.spawnTimes.size}t · $hint)", mouseX, mouseY)
        Ui.button(c, field_22793, bForce, "§e⚡ Spawn random", mouseX, mouseY, 0xCC6A5A1A.toInt())
        Ui.button(c, field_22793, bForceKill, "§4☠ Force Kill", mouseX, mouseY, 0xCC5A1A1A.toInt())
        Ui.button(c, field_22793, bAdd, "§a+ Add boss to pool", mouseX, mouseY, 0xCC1F4D1F.toInt())

        // Members list — each row: name, species, spawn point, Edit + Rename + X.
        editRects.clear(); renameRects.clear(); deleteRects.clear()
        // Clamps the stored scroll again because members can be removed between frames. For
        // example, 7 members and 5 rows give a maximum offset of 2.
        val off = scroll.coerceAtMost((mem.size - visibleRows).coerceAtLeast(0))
        scroll = off
        for (i in 0 until visibleRows) {
            val k = off + i
            if (k >= mem.size) break
            val (idx, b) = mem[k]
            val y = listY + i * rowH
            c.method_25294(listX, y, listX + listW, y + rowH - 3, 0x882D2D55.toInt())
            Ui.border(c, listX, y, listW, rowH - 3, 0x33FFFFFF)
            val sp = if (b.species.isBlank()) "§8(no species)" else "§f${b.species}"
            val spawn = if (b.hasSpawn) "§8(${b.x},${b.y},${b.z})" else "§c(no spawn)"
            c.method_27535(field_22793, Ui.colorize("§e${Ui.trimEllipsis(field_22793, b.name, 80)} §7— $sp $spawn"), listX + 5, y + 5, 0xFFFFFF)
            // Row buttons are laid out from the right edge: X is 22 wide, Rename sits 52 to its
            // left and Edit 46 further, leaving 2px gaps.
            val del = intArrayOf(listX + listW - 22, y + 1, 22, rowH - 5)
            val ren = intArrayOf(del[0] - 52, y + 1, 50, rowH - 5)
            val edt = intArrayOf(ren[0] - 46, y + 1, 44, rowH - 5)
            Ui.button(c, field_22793, edt, "§bEdit", mouseX, mouseY)
            Ui.button(c, field_22793, ren, "§eRename", mouseX, mouseY, 0xCC6A5A1A.toInt())
            Ui.button(c, field_22793, del, "§cX", mouseX, mouseY, 0xCC5A1A1A.toInt())
            editRects.add(idx to edt); renameRects.add(idx to ren); deleteRects.add(idx to del)
        }
        if (mem.isEmpty()) c.method_27535(field_22793, Ui.colorize("§8(no bosses in pool — click Add)"), listX + 4, listY + 4, 0xAAAAAA)
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, mem.size, visibleRows, off)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    private fun scrollbar(c: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, off: Int) {
        c.method_25294(x, y, x + 3, y + h, 0x33FFFFFF)
        if (total <= visible) return
        // Knob height scales with the visible fraction, with a minimum of 10. For example, h=110,
        // total=10, visible=5 gives 55, and off=2 puts the knob at y+55*2/5 = y+22.
        val knobH = (h * visible / total).coerceAtLeast(10)
        val knobY = y + ((h - knobH) * off / (total - visible).coerceAtLeast(1))
        c.method_25294(x, knobY, x + 3, knobY + knobH, 0xAAFFFFFF.toInt())
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        // toInt truncates toward zero, so two 0.5 wheel deltas add up to one step.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive v lowers the offset, moving the list toward its first member.
        scroll = (scroll - step).coerceIn(0, (members().size - visibleRows).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            val p = pool() ?: return super.method_25402(mx, my, b)
            if (Ui.hit(bSchedule, mx, my)) { field_22787?.method_1507(SpawnTimesScreen(this, poolIdx)); return true }
            // sendSave runs before the forcespawn payload. The screen then closes to no screen.
            if (Ui.hit(bForce, mx, my)) { ClientBoss.sendSave(); ClientPlayNetworking.send(BossActionPayload("forcespawn", p.id, "")); field_22787?.method_1507(null); return true }
            if (Ui.hit(bForceKill, mx, my)) { ClientPlayNetworking.send(BossActionPayload("forcekill", p.id, "")); return true }
            if (Ui.hit(bAdd, mx, my)) {
                // Numbering uses the current member count plus one. Two members yield "Name #3",
                // and names can repeat after deletions.
                val n = ClientBoss.config.bosses.count { it.poolParentId == p.id } + 1
                ClientBoss.config.bosses.add(Boss(name = "${p.name} #$n", poolParentId = p.id))
                // This edit is part of PoolEditScreen → go back to it afterwards.
                field_22787?.method_1507(BossEditScreen(this, ClientBoss.config.bosses.lastIndex))
                return true
            }
            for ((idx, r) in editRects) if (Ui.hit(r, mx, my)) { field_22787?.method_1507(BossEditScreen(this, idx)); return true }
            for ((idx, r) in renameRects) if (Ui.hit(r, mx, my)) {
                val cur = ClientBoss.config.bosses.getOrNull(idx) ?: return true
                // The callback looks idx up again when it fires, so it renames whatever is at that
                // index then, or nothing.
                field_22787?.method_1507(TextInputScreen(this, "Rename boss", cur.name, 48) { v -> ClientBoss.config.bosses.getOrNull(idx)?.name = v })
                return true
            }
            for ((idx, r) in deleteRects) if (Ui.hit(r, mx, my)) {
                // removeAt shifts every later index down. Returning at once keeps the stale
                // rectangles from being used again before the next render rebuilds them.
                if (idx in ClientBoss.config.bosses.indices) ClientBoss.config.bosses.removeAt(idx)
                return true
            }
            // Back calls sendSave before returning to the parent screen.
            if (Ui.hit(bBack, mx, my)) { ClientBoss.sendSave(); field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421() = false
}
