package dev.dralavex.client.screens

import com.google.gson.Gson

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.AdminActionPayload
import dev.dralavex.network.ClosePassPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Quest manager — list, remove, and add quests.
 */
@Environment(EnvType.CLIENT)
class AdminQuestScreen(private val parent: class_437) : class_437(class_2561.method_43470("Quests")) {

    /**
     * Serializes each admin action's argument map into the JSON string carried by
     * AdminActionPayload.
     */
    private val gson = Gson()

    private val panelW = 430; private val panelH = 244
    private var panelX = 0; private var panelY = 0
    private var contentX = 0
    /**
     * Index of the first row drawn; scrollAcc keeps the fractional part of wheel input so small
     * scroll deltas still add up to whole rows.
     */
    private var scroll = 0
    private var scrollAcc = 0.0
    private val rowH = 13

    /**
     * Button rectangles are stored as [x, y, width, height]; they stay all zero until method_25426
     * places them.
     */
    private var customBtn = IntArray(4)
    private var randomBtn = IntArray(4)
    private var backBtn = IntArray(4)

    /**
     * Pairs the text shown for one list entry with a closure that sends that entry's removal
     * request.
     */
    private class Row(val label: String, val remove: () -> Unit)
    private val rows = ArrayList<Row>()
    /**
     * Filled during each render with the remove-icon rectangles actually drawn, so clicks only hit
     * rows that were visible in the last frame.
     */
    private val removeRects = ArrayList<Pair<IntArray, Row>>()

    private fun send(action: String, map: Map<String, Any>) =
        ClientPlayNetworking.send(AdminActionPayload(action, gson.toJson(map)))

    /**
     * Centers the panel, e.g. a width of 854 gives panelX = (854 - 430) / 2 = 212, then lays the
     * buttons out relative to it.
     */
    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2
        contentX = panelX + 14
        customBtn = intArrayOf(contentX, panelY + 28, 150, 18)
        randomBtn = intArrayOf(contentX + 156, panelY + 28, 150, 18)
        backBtn = intArrayOf(panelX + panelW - 14 - 60, panelY + panelH - 24, 60, 18)
    }

    /**
     * Custom quests are listed first, skipping ids that start with "r:", then daily and weekly
     * random entries, which are removed by their list index captured at rebuild time.
     */
    private fun rebuildRows() {
        rows.clear()
        val s = ClientPassStateHolder.state
        s.quests.filter { !it.id.startsWith("r:") }.forEach { q ->
            rows.add(Row("§7[${q.category.take(1)}] §f${q.name} §8(+${q.xp})") {
                send("remove_quest", mapOf("id" to q.id, "category" to q.category))
            })
        }
        s.dailyRandom.forEachIndexed { i, lbl ->
            rows.add(Row("§d[R·Daily] §f$lbl") { send("remove_random_quest", mapOf("category" to "DAILY",  "index" to i)) })
        }
        s.weeklyRandom.forEachIndexed { i, lbl ->
            rows.add(Row("§d[R·Weekly] §f$lbl") { send("remove_random_quest", mapOf("category" to "WEEKLY", "index" to i)) })
        }
    }

    /**
     * With panelH 244 this is (244 - 90) / 13 = 11 rows, and never fewer than 1.
     */
    private fun visibleRows() = ((panelH - 90) / rowH).coerceAtLeast(1)

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        // Rows are rebuilt from the shared client state every frame, so the list follows state
        // updates without reopening the screen.
        rebuildRows()
        val s = ClientPassStateHolder.state

        context.method_27535(tr, Ui.colorize("§6§lQuests §7(${rows.size})"), contentX, panelY + 12, 0xFFFFFF)

        Ui.button(context, tr, customBtn[0], customBtn[1], customBtn[2], customBtn[3], "§a+ Custom Quest", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(context, tr, randomBtn[0], randomBtn[1], randomBtn[2], randomBtn[3], "§d+ Random Quest", mouseX, mouseY, 0xCC7A38C6.toInt())

        context.method_27535(tr, Ui.colorize("§7Random/วัน: §f${s.dailyRandomCount}   §7Random/สัปดาห์: §f${s.weeklyRandomCount}"),
            contentX, panelY + 52, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 64, panelX + panelW - 12)

        removeRects.clear()
        var y = panelY + 70
        for (i in scroll until (scroll + visibleRows())) {
            // Stops early when fewer rows remain than there are visible slots.
            val row = rows.getOrNull(i) ?: break
            context.method_27535(tr, Ui.colorize(Ui.trimEllipsis(tr, row.label, panelW - 50)), contentX, y, 0xFFFFFF)
            // The remove icon's hit box is a 14x11 area near the panel's right edge, one pixel
            // above the text line.
            val rx = intArrayOf(panelX + panelW - 26, y - 1, 14, 11)
            val hov = mouseX in rx[0]..(rx[0] + rx[2]) && mouseY in rx[1]..(rx[1] + rx[3])
            context.method_27535(tr, Ui.colorize(if (hov) "§c§l✖" else "§c✖"), rx[0] + 2, y, 0xFFFFFF)
            removeRects.add(rx to row)
            y += rowH
        }
        if (rows.isEmpty())
            context.method_27535(tr, Ui.colorize("§7ยังไม่มีเควส — กดปุ่มด้านบนเพิ่ม"), contentX, panelY + 72, 0xFFFFFF)

        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)
    }

    override fun method_25421(): Boolean = false

    /**
     * Example: deltas of 0.4, 0.4 and 0.4 yield steps of 0, 0 and 1, leaving 0.2 pending; scroll
     * is then clamped to [0, rows.size - visibleRows()], so 15 rows allow at most 4.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        scrollAcc += verticalAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, (rows.size - visibleRows()).coerceAtLeast(0))
        return true
    }

    private fun mouseClickedHit(mouseX: Double, mouseY: Double, b: IntArray): Boolean {
        // Bounds are inclusive on all four edges, and a hit also plays the click sound.
        val hit = mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
        if (hit) PassSounds.click(); return hit
    }

    /**
     * Only the left button is handled; the three buttons are tested before the remove icons, and a
     * removal only sends a request without editing rows locally.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (mouseClickedHit(mouseX, mouseY, customBtn)) { field_22787?.method_1507(AdminAddQuestScreen(this)); return true }
            if (mouseClickedHit(mouseX, mouseY, randomBtn)) { field_22787?.method_1507(AdminRandomQuestScreen(this)); return true }
            if (mouseClickedHit(mouseX, mouseY, backBtn))   { field_22787?.method_1507(parent); return true }
            for ((rx, row) in removeRects) if (mouseClickedHit(mouseX, mouseY, rx)) { row.remove(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Plays the close sound and notifies the server with ClosePassPayload before the normal close
     * runs.
     */
    override fun method_25419() {
        PassSounds.closeMenu(); ClientPlayNetworking.send(ClosePassPayload()); super.method_25419()
    }
}
