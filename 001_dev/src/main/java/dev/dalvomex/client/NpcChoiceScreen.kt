/*
 * Edits one NpcChoice of an NpcDef: a label text field, a list of up to five actions, and an add
 * row with a cycling type button, a param field and a menu or quest picker that depends on the
 * type. Drawing and click handling each work out the same rectangles from the shared position
 * getters, so a drawn element and its hit area only line up while both use the same numbers.
 * Actions are added to and removed from choice.actions straight away. The label is written back
 * only when Escape is pressed, which also clears the NpcNav page and choice indexes and reopens
 * the parent dialogue screen.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcAction
import dev.dalvomex.config.NpcChoice
import dev.dalvomex.config.NpcDef
import dev.dalvomex.config.NpcPos
import dev.zentavik.config.PtReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Choice Screen
 *  List ของ action ที่ผูกกับการเลือกนี้ (ลำดับ = ลำดับทำงาน, สูงสุด 5 แถว)
 *   - คลิก X ด้านขวา = ลบ action นั้น
 *  แถว "เพิ่ม": ปุ่มเลือก type + param field + ปุ่ม "Add"
 *   Param ใช้กับ : COMMAND (คำสั่ง), GOTO_PAGE (เลขหน้า),
 *                 GIVE_DAILY (เงิน; ไอเทมมาจากของในมือ)
 *   TELEPORT ใช้จุดที่ผู้เล่นยืนอยู่
 *  Esc = บันทึก label แล้วกลับ
 */
@Environment(EnvType.CLIENT)
class NpcChoiceScreen(
    private val parent: NpcDialogueScreen,
    private val npc: NpcDef,
    private val choice: NpcChoice
) : class_437(class_2561.method_43470("Choice")) {

    /**
     * maxRows limits how many actions are drawn, how many rows can be deleted, and how many
     * addAction will accept.
     */
    private val pw = 440; private val ph = 250; private val rowH = 18; private val maxRows = 5
    /**
     * Worked out again on every read, so the panel stays centred after a resize; for example, a
     * width of 854 gives px = (854 - 440) / 2 = 207.
     */
    private val px get() = (this.field_22789 - pw) / 2
    private val py get() = (this.field_22790 - ph) / 2
    private val cx get() = px + 16
    private val listY get() = py + 66         // action rows start
    // param row sits above the add row
    private val paramY get() = py + ph - 74
    private val addRowY get() = py + ph - 50
    private val hintY get() = py + ph - 28

    private var labelField: class_342? = null
    private var paramField: class_342? = null
    /**
     * typeIndex points into types, while menuIndex and questIndex point into the NpcNavData lists;
     * none is clamped when a list shrinks, so every read goes through getOrNull.
     */
    private var typeIndex = 0
    private var menuIndex = 0
    private var questIndex = 0
    /**
     * When not blank, this replaces the Esc hint at the bottom; only addAction sets it, and
     * nothing clears it.
     */
    private var status = ""

    /**
     * The list order is the order the type button cycles through, and the strings are compared
     * literally in needsParam, actionLabel and addAction.
     */
    private val types = listOf("OPEN_MENU", "COMMAND", "TELEPORT", "GIVE_DAILY", "GOTO_PAGE", "QUEST", "START_TOUR", "TRADE", "CLOSE")

    /**
     * Builds both fields on each init: the label field holds at most 80 chars and starts with
     * choice.label, and the param field holds at most 200 chars and starts empty.
     */
    override fun method_25426() {
        super.method_25426()
        // label field
        labelField = class_342(this.field_22793, px + 100, py + 28, 300, 16, class_2561.method_43470("")).apply {
            method_1880(80); method_1852(choice.label); method_37063(this)
        }
        // param field (command / page / money)
        paramField = class_342(this.field_22793, px + 130, paramY, 200, 16, class_2561.method_43470("")).apply {
            method_1880(200); method_47404(class_2561.method_43470("§7command / page no. / money")); method_37063(this)
        }
    }

    /**
     * The page is stored zero-based, so it is shown plus one, and commands are cut to 34 chars;
     * any type not listed here shows as Close.
     */
    private fun actionLabel(a: NpcAction): String = when (a.type) {
        "COMMAND" -> "§dCmd: §f${a.command.take(34)}"
        "TELEPORT" -> { val t = a.teleport; "§eTP: §f" + (if (t != null) String.format("%.0f,%.0f,%.0f", t.x, t.y, t.z) else "?") }
        "GIVE_DAILY" -> "§aGift/day: §f${a.rewards.size} item(s)"
        "OPEN_MENU" -> "§bMenu: §f${a.menu}"
        "GOTO_PAGE" -> "§7Go page §f${a.page + 1}"
        "QUEST" -> "§6Quest: §f${questName(a.questId)}"
        "TRADE" -> "§6Trade"
        "START_TOUR" -> "§dStart Tour"
        else -> "§8Close"
    }

    /**
     * Quests are id/name pairs matched on the id; an id that is not in the list shows "?".
     */
    private fun questName(id: String): String = NpcNavData.quests.firstOrNull { it.first == id }?.second ?: "?"

    private fun typeLabel(): String = when (types[typeIndex]) {
        "OPEN_MENU" -> "Open Menu"; "COMMAND" -> "Command"; "TELEPORT" -> "Teleport"
        "GIVE_DAILY" -> "Gift/Day"; "GOTO_PAGE" -> "Go Page"; "QUEST" -> "Quest"
        "TRADE" -> "Trade"; "START_TOUR" -> "Start Tour"
        else -> "Close"
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        npcPanel(context, px, py, pw, ph)
        context.method_25303(this.field_22793, "§7< Back", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(this.field_22793, "Choice Button", px + pw / 2, py + 7, 0xFFFFFF)

        context.method_25303(this.field_22793, "Label", cx, py + 32, 0xCCCCCC)

        // action list (X สีแดงเมื่อ hover = ลบ)
        context.method_25303(this.field_22793, "§7Actions §8(ทำตามลำดับ, คลิก X ลบ)", cx, py + 52, 0xFFFFFF)
        // Each row takes rowH plus 2 px of gap, so row i = 2 starts at listY + 40 = py + 106; the
        // hover area runs from cx to px + pw - 16.
        choice.actions.take(maxRows).forEachIndexed { i, a ->
            val ry = listY + i * (rowH + 2)
            val hov = hit(mouseX, mouseY, cx, ry, pw - 32, rowH)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            context.method_25296(cx, ry, px + pw - 16, ry + rowH, bg, npcDarker(bg))
            context.method_25303(this.field_22793, actionLabel(a), cx + 6, ry + 5, 0xFFFFFF)
            // The X is drawn only while hovering, at px + pw - 28, which falls inside the 24-px
            // click box that the click handler starts at px + pw - 34.
            if (hov) context.method_25303(this.field_22793, "§cX", px + pw - 28, ry + 5, 0xFFFFFF)
        }
        if (choice.actions.isEmpty()) context.method_25303(this.field_22793, "§8ยังไม่มี action — เพิ่มด้านล่าง", cx + 6, listY + 5, 0xFFFFFF)

        // param label; the field is only shown for types that need a param
        val t = types[typeIndex]
        // Visibility is set again every frame from the selected type; hiding the field does not
        // clear its text, so old text is read again if you cycle back to a type that needs a
        // param.
        val needsParam = t == "COMMAND" || t == "GOTO_PAGE" || t == "GIVE_DAILY"
        context.method_25303(this.field_22793, if (needsParam) "Param" else "§8—", cx, paramY + 4, 0xCCCCCC)
        paramField?.field_22764 = needsParam
        // faint separator line above the add row
        context.method_25294(cx, addRowY - 6, px + pw - 16, addRowY - 5, 0x33FFFFFF)
        // type dropdown (click to cycle)
        npcBtn(context, cx, addRowY, 90, 16, typeLabel(), 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
        // contextual picker or hint next to the type dropdown
        when (t) {
            "OPEN_MENU" -> {
                // Shows "-" when the menu list is empty or menuIndex is past its end.
                val mn = NpcNavData.menus.getOrNull(menuIndex) ?: "-"
                npcBtn(context, cx + 100, addRowY, 130, 16, mn, 0x99551155.toInt(), 0xCCAA22AA.toInt(), mouseX, mouseY)
            }
            "QUEST" -> {
                val qn = NpcNavData.quests.getOrNull(questIndex)?.second ?: "(no quest)"
                npcBtn(context, cx + 100, addRowY, 170, 16, qn.take(22), 0x99553311.toInt(), 0xCCAA6622.toInt(), mouseX, mouseY)
            }
            "TRADE" -> context.method_25303(this.field_22793, "§8เปิดหน้าแลกของ (ตั้งใน Edit Trades)", cx + 100, addRowY + 4, 0xFFFFFF)
            "START_TOUR" -> context.method_25303(this.field_22793, "§8เริ่มทัวร์ของ NPC ตัวนี้", cx + 100, addRowY + 4, 0xFFFFFF)
            "GIVE_DAILY" -> context.method_25303(this.field_22793, "§8ไอเทมในมือ + เงินในช่อง", cx + 100, addRowY + 4, 0xFFFFFF)
            "TELEPORT" -> context.method_25303(this.field_22793, "§8ใช้จุดที่คุณยืน", cx + 100, addRowY + 4, 0xFFFFFF)
            "CLOSE" -> context.method_25303(this.field_22793, "§8ปิด dialogue", cx + 100, addRowY + 4, 0xFFFFFF)
        }
        npcBtn(context, px + pw - 76, addRowY, 62, 16, "Add", 0x99115533.toInt(), 0xCC22AA44.toInt(), mouseX, mouseY)

        if (status.isNotBlank()) context.method_25303(this.field_22793, status, cx, hintY, 0xFFFFFF)
        else context.method_25303(this.field_22793, "§8Esc เพื่อกลับ", cx, hintY, 0xFFFFFF)
        // Called last, so whatever the base class draws lands on top of the panel and rows drawn
        // above.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled here; other buttons go straight to the base class.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        // delete action X buttons
        choice.actions.take(maxRows).forEachIndexed { i, _ ->
            val ry = listY + i * (rowH + 2)
            // Returns right after removeAt so one click removes one action; the rows below shift
            // up, so clicking X on row 2 removes actions[1], and the old actions[2] moves into
            // that row.
            if (hit(mx, my, px + pw - 34, ry, 24, rowH)) { NpcSounds.click(); choice.actions.removeAt(i); return true }
        }
        // type dropdown
        if (hit(mx, my, cx, addRowY, 90, 16)) { NpcSounds.click(); typeIndex = (typeIndex + 1) % types.size; return true }
        // contextual menu/quest pickers
        val t = types[typeIndex]
        // With an empty menu list the index does not change and only the click sound plays; the
        // QUEST picker below follows the same rule with questIndex.
        if (t == "OPEN_MENU" && hit(mx, my, cx + 100, addRowY, 130, 16)) { NpcSounds.click(); if (NpcNavData.menus.isNotEmpty()) menuIndex = (menuIndex + 1) % NpcNavData.menus.size; return true }
        if (t == "QUEST" && hit(mx, my, cx + 100, addRowY, 170, 16)) { NpcSounds.click(); if (NpcNavData.quests.isNotEmpty()) questIndex = (questIndex + 1) % NpcNavData.quests.size; return true }
        // add
        if (hit(mx, my, px + pw - 76, addRowY, 62, 16)) { addAction(); return true }
        // Clicks outside the custom areas reach the base class, which is how the text fields get
        // their clicks.
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Checks run in order: the row cap, then each type's own check. A failed check plays the error
     * sound and returns before choice.actions is changed, so only a fully built action is
     * appended.
     */
    private fun addAction() {
        if (choice.actions.size >= maxRows) { NpcSounds.error(); status = "§cสูงสุด 5 actions"; return }
        val client = class_310.method_1551()
        val a = NpcAction()
        a.type = types[typeIndex]
        when (a.type) {
            "COMMAND" -> { a.command = paramField?.method_1882()?.trim() ?: ""
                if (a.command.isBlank()) { NpcSounds.error(); status = "§cใส่คำสั่งในช่อง Param"; return } }
            "TELEPORT" -> { val p = client.field_1724 ?: return
                // If field_1724 is null the line above returns with no sound or status; the world
                // id becomes empty when field_1687 is missing.
                a.teleport = NpcPos().apply { world = client.field_1687?.method_27983()?.method_29177()?.toString() ?: ""; x = p.method_23317(); y = p.method_23318(); z = p.method_23321(); yaw = p.method_36454(); pitch = p.method_36455() } }
            "GOTO_PAGE" -> { val n = paramField?.method_1882()?.trim()?.toIntOrNull()?.takeIf { it >= 1 }
                // The value must parse as an Int of 1 or more; "3" is stored as page 2 and shown
                // as "Go page 3".
                if (n == null) { NpcSounds.error(); status = "§cใส่เลขหน้าใน Param (เริ่ม 1)"; return }
                a.page = n - 1 }
            "OPEN_MENU" -> { val mn = NpcNavData.menus.getOrNull(menuIndex); if (mn == null) { NpcSounds.error(); return }; a.menu = mn }
            "QUEST" -> { val qid = NpcNavData.quests.getOrNull(questIndex)?.first ?: run { NpcSounds.error(); status = "§cยังไม่มีเควส"; return }; a.questId = qid }
            "GIVE_DAILY" -> {
                // Needs a non-empty held item together with the registry access from field_1687,
                // or money above 0. Text that is not a number counts as 0.0, so "abc" gives an
                // item-only reward, and when both are present the item goes in first.
                val inHand = client.field_1724?.method_6047()
                val wm = client.field_1687?.method_30349()
                val money = paramField?.method_1882()?.trim()?.toDoubleOrNull() ?: 0.0
                if ((inHand == null || inHand.method_7960() || wm == null) && money <= 0) { NpcSounds.error(); status = "§cถือไอเทม หรือใส่เงินใน Param"; return }
                // The item is encoded at a count of 1 and its real count is kept in itemCount; if
                // encoding throws, the method returns before the money reward is added.
                if (inHand != null && !inHand.method_7960() && wm != null) { try { a.rewards.add(PtReward().apply {
                    type = "ITEM"; itemSnbt = inHand.method_46651(1).method_57358(wm).toString(); itemCount = inHand.method_7947(); displayName = inHand.method_7964().string }) } catch (e: Exception) { NpcSounds.error(); status = "§cอ่านไอเทมไม่สำเร็จ"; return } }
                if (money > 0) a.rewards.add(PtReward().apply { type = "MONEY"; moneyAmount = money })
            }
        }
        // TRADE, START_TOUR and CLOSE have no branch above, so they are stored with only their
        // type set.
        choice.actions.add(a); NpcSounds.click(); status = "§aadded"
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // A blank label is ignored, so the old label stays; both NpcNav indexes are set to -1
        // before the parent screen is shown.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { NpcSounds.click(); labelField?.method_1882()?.let { if (it.isNotBlank()) choice.label = it }; NpcNav.pageIndex = -1; NpcNav.choiceIndex = -1; class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false
}
