/*
 * Edits the spawn schedule of the boss at position bossIdx in ClientBoss.config.bosses.
 * method_25426 places each clickable area as an [x, y, width, height] array relative to the
 * centred panel. The draw method reads the boss again each frame and shows the pending hour and
 * minute, the weekday toggles and a scrolled list of times. Each frame it also rebuilds delRects
 * with one delete area per visible row. The click handler tests against those arrays, so it acts
 * on the layout of the last drawn frame, and it changes the boss's days and spawnTimes collections
 * in place.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.config.Boss
import dev.solrovio.config.BossSpawnTime
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

// Configure daily spawn times + weekdays for a boss.
@Environment(EnvType.CLIENT)
class SpawnTimesScreen(private val parent: class_437, private val bossIdx: Int) : class_437(class_2561.method_43470("Spawn Times")) {

    private val panelW = 300
    private val panelH = 274
    private val rowH = 16
    private var px = 0
    private var py = 0

    private fun boss(): Boss? = ClientBoss.config.bosses.getOrNull(bossIdx)

    private var listX = 0
    private var listY = 0
    private var listW = 0
    private var visibleRows = 0
    private var scroll = 0
    private var scrollAcc = 0.0

    private var newHour = 12
    private var newMin = 0

    private var bHrMinus = IntArray(4)
    private var bHrPlus = IntArray(4)
    private var bMinMinus = IntArray(4)
    private var bMinPlus = IntArray(4)
    private var bAdd = IntArray(4)
    private val dayBtns = Array(7) { IntArray(4) }
    private var bBack = IntArray(4)
    /**
     * Pairs an index into spawnTimes with the delete area of that row as drawn. It is cleared and
     * refilled every frame, so the indices follow the list as last shown.
     */
    private val delRects = ArrayList<Pair<Int, IntArray>>() // index → rect

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        bHrMinus = intArrayOf(px + 40, py + 30, 16, 16)
        bHrPlus = intArrayOf(px + 90, py + 30, 16, 16)
        bMinMinus = intArrayOf(px + 140, py + 30, 16, 16)
        bMinPlus = intArrayOf(px + 190, py + 30, 16, 16)
        // The width is 300 - 16 - 204 - 16 = 64, so the Add button ends at px + 284, which is 16
        // px inside the panel's right edge.
        bAdd = intArrayOf(px + 220, py + 30, panelW - 16 - 204 - 16, 16)
        // (300 - 32) / 7 = 38 px per day slot, and each button is 36 wide, which leaves a 2 px gap
        // between them.
        val dayW = (panelW - 32) / 7
        for (i in 0..6) dayBtns[i] = intArrayOf(px + 16 + i * dayW, py + 54, dayW - 2, 16)
        listX = px + 16; listY = py + 86
        listW = panelW - 32 - 6
        // (274 - 86 - 36) / 16 = 9 rows fit above the Back button.
        visibleRows = (panelH - 86 - 36) / rowH
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
    }

    /**
     * Pads to two digits, so 5 becomes "05" and 12 stays "12".
     */
    private fun two(n: Int): String = n.toString().padStart(2, '0')

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        // Boss no longer exists: close the screen
        val b = boss() ?: run { method_25419(); return }
        c.method_27534(field_22793, Ui.colorize("§6§lSpawn Times"),
            px + panelW / 2, py + 12, 0xFFFFFF)

        // new time row: hour: minute + add
        Ui.button(c, field_22793, bHrMinus, "§c−", mouseX, mouseY)
        c.method_27534(field_22793, Ui.colorize("§f${two(newHour)}"), px + 73, py + 34, 0xFFFFFF)
        Ui.button(c, field_22793, bHrPlus, "§a+", mouseX, mouseY)
        c.method_27534(field_22793, Ui.colorize("§7:"), px + 123, py + 34, 0xFFFFFF)
        Ui.button(c, field_22793, bMinMinus, "§c−", mouseX, mouseY)
        c.method_27534(field_22793, Ui.colorize("§f${two(newMin)}"), px + 173, py + 34, 0xFFFFFF)
        Ui.button(c, field_22793, bMinPlus, "§a+", mouseX, mouseY)
        Ui.button(c, field_22793, bAdd, "§a+ Add", mouseX, mouseY, accent = 0xCC1F4D1F.toInt())

        // Days row
        val days = b.days
        for (i in 0..6) {
            val on = i in days
            Ui.button(c, field_22793, dayBtns[i], (if (on) "§a" else "§7") + DAY_LABELS[i],
                mouseX, mouseY, accent = if (on) 0xCC1F4D1F.toInt() else 0xBB3D3D6B.toInt())
        }
        if (days.isEmpty()) {
            c.method_27534(field_22793, Ui.colorize("§8(no day selected = every day)"),
                px + panelW / 2, py + 73, 0x888888)
        }
        // Days belong to the boss and not to a single time, so every row shows the same text;
        // sorting puts the labels in Sun to Sat order.
        val daysStr = if (days.isEmpty()) "Every day" else days.sorted().joinToString(", ") { DAY_LABELS[it] }

        // spawn times list
        delRects.clear()
        val times = b.spawnTimes
        // With 12 times and 9 rows, scroll may reach 3. Clamping here also pulls scroll back after
        // a delete shrinks the list.
        val maxOff = (times.size - visibleRows).coerceAtLeast(0)
        if (scroll > maxOff) scroll = maxOff
        for (i in 0 until visibleRows) {
            val idx = scroll + i
            if (idx >= times.size) break
            val t = times[idx]
            val y = listY + i * rowH
            c.method_25294(listX, y, listX + listW, y + rowH - 2, 0x882D2D55.toInt())
            c.method_27535(field_22793, Ui.colorize(
                "§f${two(t.hour)}:${two(t.minute)} §7— $daysStr"), listX + 6, y + 4, 0xFFFFFF)
            // The Del button takes the last 40 px of the row.
            val del = intArrayOf(listX + listW - 40, y, 40, rowH - 2)
            Ui.button(c, field_22793, del, "§cDel", mouseX, mouseY, accent = 0xCC5A1A1A.toInt())
            delRects.add(idx to del)
        }
        if (times.isEmpty()) {
            c.method_27535(field_22793,
                Ui.colorize("§8(no spawn times yet)"), listX + 4, listY + 4, 0xAAAAAA)
        }
        scrollbar(c, listX + listW + 2, listY, visibleRows * rowH, times.size, visibleRows, scroll)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /**
     * Wheel deltas build up in scrollAcc until they make a whole row, so two 0.5 steps move by
     * one. A positive v lowers scroll, which moves the list toward the top.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxOff = ((boss()?.spawnTimes?.size ?: 0) - visibleRows).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxOff)
        return true
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            val boss = boss() ?: return super.method_25402(mx, my, b)
            // Adding 23 and then taking mod 24 steps back without going negative: 0 becomes 23.
            // The minute buttons work the same way in steps of 5, so 0 becomes 55 and 55 becomes
            // 0.
            if (Ui.hit(bHrMinus, mx, my)) { newHour = (newHour + 23) % 24; return true }
            if (Ui.hit(bHrPlus, mx, my)) { newHour = (newHour + 1) % 24; return true }
            if (Ui.hit(bMinMinus, mx, my)) { newMin = (newMin + 55) % 60; return true }
            if (Ui.hit(bMinPlus, mx, my)) { newMin = (newMin + 5) % 60; return true }
            for (i in 0..6) if (Ui.hit(dayBtns[i], mx, my)) {
                // When add(i) returns false, the day is removed instead, so each click toggles the
                // day.
                if (!boss.days.add(i)) boss.days.remove(i); return true
            }
            if (Ui.hit(bAdd, mx, my)) {
                // A time that is already listed is ignored. After an add the list is sorted by
                // hour and then minute, so 08:30 added after 12:00 ends up first.
                if (boss.spawnTimes.none { it.hour == newHour && it.minute == newMin }) {
                    boss.spawnTimes.add(BossSpawnTime(newHour, newMin))
                    boss.spawnTimes.sortWith(compareBy({ it.hour }, { it.minute }))
                }
                return true
            }
            // Indices come from the last frame's delRects, and the handler returns right after the
            // first removal.
            for ((idx, r) in delRects) if (Ui.hit(r, mx, my)) {
                boss.spawnTimes.removeAt(idx); return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421(): Boolean = false

    companion object {
        /**
         * The index is both the button slot and the value stored in days, with 0 as Sun and 6 as
         * Sat.
         */
        private val DAY_LABELS = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    }
}
