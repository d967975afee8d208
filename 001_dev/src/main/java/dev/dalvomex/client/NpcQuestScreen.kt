/*
 * Edits one NpcQuestDef in place: construction records its id in NpcNav.questId, method_25426 adds
 * the name, note and money inputs, method_25394 draws the step list, add-step row and reward row
 * from the quest's current state, and method_25402 hit-tests the same coordinates to change
 * quest.steps, quest.rewards and repeatDaily directly. All positions come from px and py, so a
 * layout change must be made in both the drawing code and the click code. The typed name reaches
 * the quest only through applyFields, and nothing is persisted except through parent.saveToServer.
 * The methods share scroll, typeIndex, npcIndex and status.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcQuestDef
import dev.dalvomex.config.NpcQuestStep
import dev.zentavik.config.PtReward

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * แก้ไข quest หนึ่งชิ้น: ชื่อ / หมายเหตุ / ขั้น(เพิ่ม-ลบได้+วิธีสำเร็จตามประเภท) /
 * รางวัล(MONEY/ITEM) / daily.
 */
@Environment(EnvType.CLIENT)
class NpcQuestScreen(private val parent: NpcAdminScreen, private val quest: NpcQuestDef) :
    class_437(class_2561.method_43470("Quest")) {

    /**
     * NpcNav.questId is set as soon as the screen is built and is cleared again only in the key
     * handler below.
     */
    init { NpcNav.questId = quest.id }

    private var nameField: class_342? = null
    private var descField: class_342? = null
    private var moneyField: class_342? = null
    /**
     * Index into types, advanced by the type button; it selects which branch addStep takes.
     */
    private var typeIndex = 0
    /**
     * Index into parent.data.config.npcs, advanced modulo the list size; if the list later shrinks
     * it can point past the end, which the getOrNull reads turn into "(no NPC)" or an error.
     */
    private var npcIndex = 0
    private var status = ""
    /**
     * Index of the first visible step; it is clamped on every draw and on every wheel event.
     */
    private var scroll = 0
    private val types = listOf("TALK_NPC", "BRING_ITEM", "REACH_AREA")

    private val pw = 460; private val ph = 268
    /**
     * Centres the panel, so when field_22789 is 1000, px is (1000 - 460) / 2 = 270.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val cx get() = px + 16
    /**
     * Each row takes rowH + 2 = 20 pixels, so five rows run from listY to listY + 98.
     */
    private val rowH = 18; private val maxRows = 5
    private val listY get() = py + 70
    /**
     * With ph 268 these give descY = py + 188, addStepY = py + 210 and rewardY = py + 238; status
     * is drawn at py + 220, between the last two.
     */
    private val descY get() = py + ph - 80
    private val addStepY get() = py + ph - 58
    private val rewardY get() = py + ph - 30

    override fun method_25426() {
        super.method_25426()
        // Only the name input starts with quest data; the note and money inputs start empty.
        val n = class_342(field_22793, px + 74, py + 26, 200, 16, class_2561.method_43470("")).also { it.method_1880(60); it.method_1852(quest.name) }
        method_37063(n); nameField = n
        val d = class_342(field_22793, px + 74, descY, 300, 16, class_2561.method_43470("")).also {
            it.method_1880(120); it.method_47404(class_2561.method_43470("§7step note (เช่น ไปคุยกับ Lyra)"))
        }
        method_37063(d); descField = d
        val m = class_342(field_22793, px + 200, rewardY, 70, 16, class_2561.method_43470("")).also {
            it.method_1880(9); it.method_47404(class_2561.method_43470("§7money"))
        }
        method_37063(m); moneyField = m
    }

    /**
     * A blank name is ignored, so clearing the field keeps the previous quest.name rather than
     * saving an empty one.
     */
    private fun applyFields() { nameField?.method_1882()?.takeIf { it.isNotBlank() }?.let { quest.name = it } }

    private fun stepLabel(s: NpcQuestStep): String {
        // An NPC id that is not found in the config shows as "?", and '&' codes in NPC names
        // become '§' so they render as colours.
        val npcName = parent.data.config.npcs.firstOrNull { it.id == s.npcId }?.name?.replace('&', '§') ?: "?"
        return when (s.type) {
            "TALK_NPC" -> "§bTalk §f$npcName"
            "BRING_ITEM" -> "§eBring §f${s.itemName} x${s.itemCount} §7-> $npcName"
            else -> {
                // Corners print rounded to whole numbers, e.g. x 12.6 shows as 13.
                val c1 = s.corner1?.let { "%.0f,%.0f,%.0f".format(it.x, it.y, it.z) } ?: "(no C1)"
                "§aReach §f$c1" + if (s.corner2 == null) " §c(no C2)" else ""
            }
        }
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, dt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, dt: Float) {
        super.method_25420(g, mx, my, dt)
        val x = px; val y = py
        npcPanel(g, x, y, pw, ph)
        g.method_25303(field_22793, "§7< Back", x + 10, y + 7, 0xAAAAAA)
        g.method_25300(field_22793, "Quest Editor", x + pw / 2, y + 7, 0xFFFFFF)

        // หัว: ชื่อ + repeat toggle
        g.method_25303(field_22793, "Name", cx, y + 30, 0xCCCCCC)
        // This rectangle must match the repeat toggle hit test in method_25402.
        npcBtn(g, x + 300, y + 26, 120, 16, if (quest.repeatDaily) "Repeat: Daily" else "Repeat: Once", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)

        g.method_25303(field_22793, "§7Steps §f${quest.steps.size} §8(ตามลำดับ, X ลบ) — §7reward §f${quest.rewards.size}", cx, y + 52, 0xFFFFFF)
        // รายการขั้น
        scroll = scroll.coerceIn(0, maxOf(0, quest.steps.size - maxRows))
        quest.steps.drop(scroll).take(maxRows).forEachIndexed { j, st ->
            val i = scroll + j
            // Row position depends on j (visible slot), while i (absolute index) is used for
            // numbering and editing.
            val ry = listY + j * (rowH + 2)
            val hov = hit(mx, my, cx, ry, pw - 32, rowH)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            g.method_25296(cx, ry, x + pw - 16, ry + rowH, bg, npcDarker(bg))
            g.method_25303(field_22793, "§7${i + 1}. ${stepLabel(st)}", cx + 6, ry + 5, 0xFFFFFF)
            // C1/C2 and X are drawn only on the hovered row, but clicks on those spots work on any
            // visible row.
            if (st.type == "REACH_AREA" && hov) {
                npcBtn(g, x + pw - 92, ry + 1, 22, rowH - 2, "C1", 0x99553311.toInt(), 0xCCAA6622.toInt(), mx, my)
                npcBtn(g, x + pw - 66, ry + 1, 22, rowH - 2, "C2", 0x99553311.toInt(), 0xCCAA6622.toInt(), mx, my)
            }
            if (hov) g.method_25303(field_22793, "§cX", x + pw - 28, ry + 5, 0xFFFFFF)
        }
        if (quest.steps.isEmpty()) g.method_25303(field_22793, "§8ยังไม่มีขั้นตอน — เพิ่มด้านล่าง", cx + 6, listY + 5, 0xFFFFFF)

        // เพิ่มขั้น: note + type + npc + add
        g.method_25303(field_22793, "Note", cx, descY + 4, 0xCCCCCC)
        g.method_25294(cx, addStepY - 6, x + pw - 16, addStepY - 5, 0x33FFFFFF)
        val ty = types[typeIndex]
        // The label follows typeIndex, so each click on this button changes it on the next frame.
        npcBtn(g, cx, addStepY, 96, 16, if (ty == "TALK_NPC") "Talk NPC" else if (ty == "BRING_ITEM") "Bring Item" else "Reach Area", 0x99113355.toInt(), 0xCC2244AA.toInt(), mx, my)
        if (types[typeIndex] != "REACH_AREA") {
            // The NPC picker is hidden for REACH_AREA because that step type stores no npcId.
            val npc = parent.data.config.npcs.getOrNull(npcIndex)
            val nn = npc?.name?.replace('&', '§') ?: "(no NPC)"
            npcBtn(g, cx + 102, addStepY, 180, 16, nn.take(24), 0x99551155.toInt(), 0xCCAA22AA.toInt(), mx, my)
        } else {
            g.method_25303(field_22793, "§8เพิ่มแล้วชี้แถวกด C1/C2", cx + 102, addStepY + 4, 0xFFFFFF)
        }
        npcBtn(g, px + pw - 76, addStepY, 62, 16, "+ Step", 0x99115533.toInt(), 0xCC22AA44.toInt(), mx, my)

        // รางวัล: ถือไอเทม / เงิน
        npcBtn(g, cx, rewardY, 76, 16, "+ Item", 0x99115533.toInt(), 0xCC22AA44.toInt(), mx, my)
        g.method_25303(field_22793, "§8(มือ)", cx + 82, rewardY + 4, 0xFFFFFF)
        npcBtn(g, px + 276, rewardY, 70, 16, "+ Money", 0x99553311.toInt(), 0xCCAA6622.toInt(), mx, my)

        npcBtn(g, px + pw - 66, rewardY, 52, 16, "Save", 0x99115533.toInt(), 0xCC22AA44.toInt(), mx, my)
        // The status line stays until some other action overwrites it.
        if (status.isNotBlank()) g.method_25303(field_22793, status, cx, py + ph - 48, 0xFFFFFF)
        super.method_25394(g, mx, my, dt)
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        // Only button 0 is handled here; other buttons go straight to the base class.
        if (btn != 0) return super.method_25402(mx, my, btn)
        val x = mx.toInt(); val y = my.toInt()
        if (hit(x, y, px + 300, py + 26, 120, 16)) { NpcSounds.click(); quest.repeatDaily = !quest.repeatDaily; return true }
        // drop builds a separate list, so removeAt on quest.steps inside the loop does not disturb
        // iteration, and return true leaves the whole method.
        quest.steps.drop(scroll).take(maxRows).forEachIndexed { j, st ->
            val i = scroll + j
            val ry = listY + j * (rowH + 2)
            // Both ends are inclusive, so a click on the 2-pixel gap's top edge still counts for
            // the row above.
            if (y in ry..(ry + rowH)) {
                // Delete covers px + pw - 34 to px + pw - 10 and is tested before the corner
                // buttons, using the absolute index i.
                if (hit(x, y, px + pw - 34, ry, 24, rowH)) { NpcSounds.click(); quest.steps.removeAt(i); return true }
                if (st.type == "REACH_AREA") {
                    // applyFields runs first so a typed name is not lost when parent.capture takes
                    // over; the capture gets the absolute step index.
                    if (hit(x, y, px + pw - 92, ry, 22, rowH)) { NpcSounds.click(); applyFields(); parent.capture("QUEST_C1", quest.id, i); return true }
                    if (hit(x, y, px + pw - 66, ry, 22, rowH)) { NpcSounds.click(); applyFields(); parent.capture("QUEST_C2", quest.id, i); return true }
                }
            }
        }
        // Type cycles 0 → 1 → 2 → 0 through types.
        if (hit(x, y, cx, addStepY, 96, 16)) { NpcSounds.click(); typeIndex = (typeIndex + 1) % types.size; return true }
        if (types[typeIndex] != "REACH_AREA" && hit(x, y, cx + 102, addStepY, 180, 16)) {
            // With no NPCs the click still sounds and is consumed, but npcIndex stays unchanged.
            NpcSounds.click(); if (parent.data.config.npcs.isNotEmpty()) npcIndex = (npcIndex + 1) % parent.data.config.npcs.size; return true
        }
        if (hit(x, y, px + pw - 76, addStepY, 62, 16)) { addStep(); return true }
        if (hit(x, y, cx, rewardY, 76, 16)) {
            val mc = class_310.method_1551()
            val stack = mc.field_1724?.method_6047()
            val rm = mc.field_1687?.method_30349()
            // Both a held item and the value from method_30349 are needed to build the SNBT;
            // otherwise nothing is added.
            if (stack == null || stack.method_7960() || rm == null) { NpcSounds.error(); status = "§cถือไอเทมในมือก่อน"; return true }
            try {
                quest.rewards.add(PtReward().apply {
                    type = "ITEM"
                    // The SNBT comes from method_46651(1), while the count is stored separately
                    // from method_7947.
                    itemSnbt = stack.method_46651(1).method_57358(rm).toString()
                    itemCount = stack.method_7947()
                    displayName = stack.method_7964().string
                })
                NpcSounds.click(); status = "§areward: ${stack.method_7964().string} x${stack.method_7947()}"
            } catch (_: Exception) { NpcSounds.error(); status = "§cอ่านไอเทมไม่สำเร็จ" }
            return true
        }
        if (hit(x, y, px + 276, rewardY, 70, 16)) {
            // Input " 1500 " parses to 1500.0 and shows as "reward: 1,500"; text, zero or
            // negatives are rejected.
            val a = moneyField?.method_1882()?.trim()?.toDoubleOrNull()
            if (a == null || a <= 0) { NpcSounds.error(); status = "§cใส่จำนวนเงินก่อน"; return true }
            quest.rewards.add(PtReward().apply { type = "MONEY"; moneyAmount = a })
            NpcSounds.click(); status = "§areward: ${"%,.0f".format(a)}"; return true
        }
        // Saving pushes the whole parent data, not just this quest, after applyFields copies the
        // name in.
        if (hit(x, y, px + pw - 66, rewardY, 52, 16)) { NpcSounds.click(); applyFields(); parent.saveToServer(); status = "§aSaved"; return true }
        return super.method_25402(mx, my, btn)
    }

    /**
     * เพิ่มขั้นตอน. ไม่ปิดหน้า — แค่เพิ่มลงรายการให้กดขั้นถัดไปได้เลย;
     * REACH_AREA ไม่เซ็ต C1/C2 ที่นี่ (ไปชี้แถวด้านบน); BRING_ITEM อ่านจากมือทันที.
     */
    private fun addStep() {
        // The note comes from descField at add time; every failing branch below returns before the
        // step is added.
        val st = NpcQuestStep().apply {
            type = types[typeIndex]
            description = descField?.method_1882()?.trim() ?: ""
        }
        when (st.type) {
            "TALK_NPC" -> {
                // TALK_NPC needs a selected NPC; without one the note text is kept so it can be
                // retried.
                val npc = parent.data.config.npcs.getOrNull(npcIndex) ?: run { NpcSounds.error(); status = "§cยังไม่มี NPC"; return }
                st.npcId = npc.id
            }
            "BRING_ITEM" -> {
                val npc = parent.data.config.npcs.getOrNull(npcIndex) ?: run { NpcSounds.error(); status = "§cยังไม่มี NPC"; return }
                st.npcId = npc.id
                val mc = class_310.method_1551()
                val stack = mc.field_1724?.method_6047()
                val rm = mc.field_1687?.method_30349()
                // BRING_ITEM copies the held stack as the sample, so the player must hold the item
                // before pressing + Step.
                if (stack == null || stack.method_7960() || rm == null) { NpcSounds.error(); status = "§cถือไอเทมตัวอย่างในมือก่อน"; return }
                try {
                    st.itemSnbt = stack.method_46651(1).method_57358(rm).toString()
                    st.itemCount = stack.method_7947()
                    st.itemName = stack.method_7964().string
                } catch (_: Exception) { NpcSounds.error(); status = "§cอ่านไอเทมไม่สำเร็จ"; return }
            }
            // REACH_AREA: ไม่เลือก NPC/ของ — ชี้กล่องที่แถวแล้วกด C1/C2
        }
        // REACH_AREA reaches this point with no corners; they are set later through the row C1/C2
        // buttons.
        quest.steps.add(st)
        NpcSounds.click()
        status = if (st.type == "REACH_AREA") "§aadded — ชี้แถวกด C1/C2" else "§aadded"
        // The note is cleared only after a successful add.
        descField?.method_1852("")
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Wheel scrolling is consumed only when the list overflows; otherwise the base class
        // handles it.
        if (quest.steps.size > maxRows && v != 0.0) {
            // signum moves one row per event, so with 8 steps and scroll 3, scrolling up gives 2
            // and scrolling down stays 3.
            scroll = (scroll - Math.signum(v).toInt()).coerceIn(0, quest.steps.size - maxRows)
            return true
        }
        return super.method_25401(mx, my, h, v)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // For this key, the name is applied and NpcNav.questId cleared before returning to parent;
        // nothing is saved to the server here.
        if (k == 256) { NpcSounds.click(); applyFields(); NpcNav.questId = null; class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}
