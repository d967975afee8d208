/*
 * Admin screen that builds a random-quest template and sends it to the server as JSON inside an
 * AdminActionPayload. method_25426 computes layout once into IntArray rectangles. The draw method
 * paints those rectangles and rebuilds chipRects every frame. The click handler tests the same
 * rectangles in a fixed order. Cycling indices into cats, types and modes hold the current
 * choices, and selectedTiers collects clicked tier chips. Add and Back return to parent, while
 * closing sends ClosePassPayload.
 */
package dev.dralavex.client.screens

import com.google.gson.Gson

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.config.Tiers
import dev.dralavex.network.AdminActionPayload
import dev.dralavex.network.ClosePassPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Admin: สร้างเทมเพลตเควสสุ่ม — เลือก tier/element + ใส่ amount/xp + ตั้งจำนวนสุ่ม */
@Environment(EnvType.CLIENT)
class AdminRandomQuestScreen(private val parent: class_437) : class_437(class_2561.method_43470("Random Quest")) {
    private val gson = Gson()
    private val cats = listOf("DAILY", "WEEKLY")
    private val types = listOf("CATCH", "DEFEAT")
    private val modes = listOf("TIER", "ELEMENT")
    /**
     * Each index only advances by one modulo its list size, so it always stays a valid position in
     * cats, types or modes.
     */
    private var catIdx = 0; private var typeIdx = 0; private var modeIdx = 0
    /**
     * Keeps insertion order, so the pool sent on Add lists tiers in the order they were clicked;
     * the on-screen hint describes an empty set as every tier.
     */
    private val selectedTiers = LinkedHashSet<String>()

    private val panelW = 440; private val panelH = 196
    private var panelX = 0; private var panelY = 0; private var contentX = 0

    private lateinit var countF: class_342; private lateinit var amountF: class_342; private lateinit var xpF: class_342

    /**
     * Each rectangle is x, y, width, height, filled by method_25426 and read by both drawing and
     * hit.
     */
    private var catBtn = IntArray(4); private var setCountBtn = IntArray(4); private var typeBtn = IntArray(4)
    private var modeBtn = IntArray(4); private var addBtn = IntArray(4); private var backBtn = IntArray(4)
    /**
     * Rebuilt on every draw, so clicks can only hit chips painted in the latest frame; in ELEMENT
     * mode it stays empty and tier clicks do nothing.
     */
    private val chipRects = mutableListOf<Pair<IntArray, String>>()

    /**
     * Reads the shared ClientPassStateHolder state for the current category, so the Count field
     * shows the stored weekly or daily count, not what was last typed.
     */
    private fun curCount() = if (cats[catIdx] == "WEEKLY") ClientPassStateHolder.state.weeklyRandomCount
        else ClientPassStateHolder.state.dailyRandomCount

    private fun createTextField(x: Int, y: Int, w: Int, ph: String): class_342 {
        val t = class_342(field_22793, x, y, w, 14, class_2561.method_43470(""))
        t.method_1880(8); t.method_47404(class_2561.method_43470(ph)); method_37063(t); return t
    }

    override fun method_25426() {
        // Centres the panel: on a 1000 by 500 screen, panelX = (1000 - 440) / 2 = 280 and panelY =
        // 152, so contentX = 294.
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2; contentX = panelX + 14
        // แถวที่ 1: หมวด + จำนวนสุ่ม
        catBtn = intArrayOf(contentX, panelY + 28, 80, 18)
        countF = createTextField(contentX + 132, panelY + 30, 34, "n"); countF.method_1852(curCount().toString())
        setCountBtn = intArrayOf(contentX + 172, panelY + 28, 84, 18)
        // แถว: ประเภทเควส + โหมด(TIER/ELEMENT)
        typeBtn = intArrayOf(contentX, panelY + 54, 100, 18)
        modeBtn = intArrayOf(contentX + 106, panelY + 54, 100, 18)
        // fields + add
        amountF = createTextField(contentX + 56, panelY + 132, 44, "10")
        xpF = createTextField(contentX + 158, panelY + 132, 50, "100")
        addBtn = intArrayOf(contentX + 220, panelY + 131, 110, 18)
        // Anchored to the panel's bottom-right corner: x = panelX + 440 - 14 - 60 = panelX + 366.
        backBtn = intArrayOf(panelX + panelW - 14 - 60, panelY + panelH - 24, 60, 18)
    }

    private fun send(action: String, map: Map<String, Any>) =
        ClientPlayNetworking.send(AdminActionPayload(action, gson.toJson(map)))

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        context.method_27535(tr, Ui.colorize("§6§lRandom Quest"), contentX, panelY + 12, 0xFFFFFF)

        Ui.button(context, tr, catBtn[0], catBtn[1], catBtn[2], catBtn[3], "§f${cats[catIdx]}", mouseX, mouseY, -298551080)
        context.method_27535(tr, Ui.colorize("§7Count"), contentX + 90, panelY + 33, 0xFFFFFF)
        Ui.button(context, tr, setCountBtn[0], setCountBtn[1], setCountBtn[2], setCountBtn[3], "§aSet Count", mouseX, mouseY, -870406580)
        context.method_27535(tr, Ui.colorize("§8= เควสสุ่ม/คน/${cats[catIdx]}"), contentX + 262, panelY + 33, 0xFFFFFF)

        Ui.button(context, tr, typeBtn[0], typeBtn[1], typeBtn[2], typeBtn[3], "§f${types[typeIdx]}", mouseX, mouseY, -298551080)
        Ui.button(context, tr, modeBtn[0], modeBtn[1], modeBtn[2], modeBtn[3], "§fmode: ${modes[modeIdx]}", mouseX, mouseY, -298551080)

        chipRects.clear()
        if (modes[modeIdx] == "TIER") {
            context.method_27535(tr, Ui.colorize("§7Tier (เขียว=เลือก, เว้นว่าง=ทุก tier):"), contentX, panelY + 78, 0xFFFFFF)
            // The panel width minus both 14-pixel margins is split evenly; with five tiers, cw =
            // 412 / 5 = 82, so each chip is drawn 80 wide with a 2-pixel gap.
            var cx = contentX; val cy = panelY + 90; val cw = (panelW - 28) / Tiers.ALL.size
            for (tier in Tiers.ALL) {
                val sel = tier in selectedTiers
                val hov = mouseX in cx..(cx + cw - 2) && mouseY in cy..(cy + 16)
                context.method_25294(cx, cy, cx + cw - 2, cy + 16, if (sel) -870406580 else if (hov) -584292668 else -1440599474)
                Ui.border(context, cx, cy, cw - 2, 16, if (sel) -12139942 else if (hov) 0x66FFFFFF else 0x2EFFFFFF)
                // Falls back to the tier key when DISPLAY has no name, then shows at most four
                // characters.
                context.method_27534(tr, Ui.colorize("§f" + (Tiers.DISPLAY[tier] ?: tier).take(4)), cx + (cw - 2) / 2, cy + 4, 0xFFFFFF)
                chipRects += (intArrayOf(cx, cy, cw - 2, 16)) to tier
                cx += cw
            }
        } else {
            context.method_27535(tr, Ui.colorize("§7ELEMENT: สุ่มธาตุใดก็ได้จาก 18 ธาตุ"), contentX, panelY + 84, 0xFFFFFF)
        }

        context.method_27535(tr, Ui.colorize("§7Amount"), contentX, panelY + 135, 0xFFFFFF)
        context.method_27535(tr, Ui.colorize("§7XP"), contentX + 134, panelY + 135, 0xFFFFFF)
        Ui.button(context, tr, addBtn[0], addBtn[1], addBtn[2], addBtn[3], "§aAdd Template", mouseX, mouseY, -870406580)
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Chips are tested before any button, and the first match returns, so one click
            // toggles at most one tier.
            for ((rx, tier) in chipRects) if (hit(mouseX, mouseY, rx)) {
                if (tier in selectedTiers) selectedTiers.remove(tier) else selectedTiers.add(tier); return true
            }
            // Switching category reloads the Count field from the stored value and discards any
            // unsaved typing.
            if (hit(mouseX, mouseY, catBtn)) { catIdx = (catIdx + 1) % cats.size; countF.method_1852(curCount().toString()); return true }
            if (hit(mouseX, mouseY, setCountBtn)) {
                // Empty or non-numeric input sends a count of 0.
                val n = countF.method_1882().toIntOrNull() ?: 0
                send("set_random_count", mapOf("category" to cats[catIdx], "count" to n)); return true
            }
            if (hit(mouseX, mouseY, typeBtn)) { typeIdx = (typeIdx + 1) % types.size; return true }
            if (hit(mouseX, mouseY, modeBtn)) { modeIdx = (modeIdx + 1) % modes.size; return true }
            if (hit(mouseX, mouseY, addBtn)) {
                // TIER: ระบุ tier(s) / ELEMENT: ว่าง = สุ่มธาตุ (ไม่ระบุธาตุ)
                val pool = if (modes[modeIdx] == "TIER") selectedTiers.toList() else emptyList()
                // Blank or non-numeric amount and XP fall back to 10 and 100, the same values
                // shown as placeholders; the screen then returns to parent without waiting for any
                // reply.
                send("add_random_quest", mapOf(
                    "category" to cats[catIdx], "type" to types[typeIdx], "mode" to modes[modeIdx],
                    "pool" to pool, "amount" to (amountF.method_1882().toIntOrNull() ?: 10),
                    "xp" to (xpF.method_1882().toIntOrNull() ?: 100)))
                field_22787?.method_1507(parent); return true
            }
            if (hit(mouseX, mouseY, backBtn)) { field_22787?.method_1507(parent); return true }
        }
        // Right clicks, and clicks that miss every rectangle, fall through to the base class
        // handler.
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Plays the close sound and sends ClosePassPayload before the base close runs; Add and Back
     * switch to parent directly and skip this path.
     */
    override fun method_25419() { PassSounds.closeMenu(); ClientPlayNetworking.send(ClosePassPayload()); super.method_25419() }
    override fun method_25421(): Boolean = false

    private fun hit(mouseX: Double, mouseY: Double, b: IntArray): Boolean {
        // Bounds are inclusive on all sides, so an 80-wide button at x 294 accepts mouseX from 294
        // through 374.
        val h = mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
        // The click sound plays on a hit, and callers return on their first hit, so a handled
        // click sounds once.
        if (h) PassSounds.click(); return h
    }
}
