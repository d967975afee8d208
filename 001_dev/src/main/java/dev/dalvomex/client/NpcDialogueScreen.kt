/*
 * A client-side editor for an NPC's dialogue pages. The left side lists the pages of the active
 * set, which is either first-time or post-tour and is switched by a header toggle. The right side
 * edits up to three text lines of the selected page and shows up to four choice rows, each of
 * which opens NpcChoiceScreen. Every action that changes the shown page first writes the text
 * fields back with applyFields and then refills them with loadPage, so typed text is kept. Clicks
 * are tested against the same rectangles the renderer draws, all derived from px and py.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcChoice
import dev.dalvomex.config.NpcDef
import dev.dalvomex.config.NpcPage
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class NpcDialogueScreen(
    private val parent: NpcEditScreen,
    private val npc: NpcDef
) : class_437(class_2561.method_43470("Dialogue")) {

    /**
     * Index into pages() of the active set; the toggle resets it to 0 because the other set may be
     * shorter.
     */
    private var selected = 0
    /**
     * Index of the first visible list row; it is clamped to 0..size-maxVisible every frame and on
     * every wheel event.
     */
    private var scroll = 0
    /**
     * Keeps the fractional wheel remainder, so two 0.5 ticks add up to one row step instead of
     * being lost to toInt.
     */
    private var scrollAcc = 0.0
    // field คำพูด NPC แบบหลายบรรทัด — สูงสุด 3 บรรทัดต่อหน้า
    private val lineFields = mutableListOf<class_342>()
    private var status = ""
    private val pw = 460; private val ph = 270
    private val leftW = 130
    private val rowH = 18
    private val maxVisible = 9
    private var postTour = false

    init {
        // Runs at construction, so the flag is set before the screen is shown; Escape clears it.
        NpcNav.dialogueOpen = true
    }

    override fun method_25426() {
        super.method_25426()
        // Clearing keeps exactly three entries, so lineFields indexes 0..2 match the fields added
        // below whenever this init runs again.
        lineFields.clear()
        for (i in 0 until 3) {
            val f = class_342(field_22793, px + leftW + 24, py + 62 + i * 22, pw - leftW - 40, 14, class_2561.method_43470(""))
            // Each line is capped at 300 characters.
            f.method_1880(300)
            method_37063(f)
            lineFields.add(f)
        }
        loadPage()
    }

    /**
     * Recomputed on each access, so the panel stays centred after the window is resized.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /** ชุดหน้าที่กำลังแก้ไข — สลับระหว่าง First-time กับ Post-tour ตาม toggle */
    private fun pages() = if (postTour) npc.postTourPages else npc.pages

    /**
     * Null when the set is empty or selected is out of range; callers then skip the right pane and
     * applyFields does nothing.
     */
    private fun page(): NpcPage? = pages().getOrNull(selected)

    private val listY get() = py + 46

    private fun loadPage() {
        val p = page()
        // Missing lines become empty fields; a page with one line leaves fields 2 and 3 blank.
        for (i in 0 until 3) lineFields[i].method_1852(p?.lines?.getOrNull(i) ?: "")
    }

    fun applyFields() {
        val p = page() ?: return
        // Blank fields are dropped and the rest are trimmed, so gaps close up: "Hi", "", "Bye"
        // becomes ["Hi", "Bye"].
        val lines = lineFields.mapNotNull { it.method_1882().trim().ifBlank { null } }
        p.lines = lines.toMutableList()
        // The line list is never left empty; a "..." placeholder is stored instead.
        if (p.lines.isEmpty()) p.lines.add("...")
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass background directly because the override above draws nothing.
        super.method_25420(context, mouseX, mouseY, delta)
        val px = this.px; val py = this.py
        npcPanel(context, px, py, pw, ph)
        context.method_25303(field_22793, "§7← Back", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(field_22793, "Dialogue — ${npc.name.replace('&', '§')}", px + pw / 2, py + 7, 0xFFFFFF)
        // toggle ชุดหน้า First-time / Post-tour
        npcBtn(context, px + pw - 104, py + 5, 92, 14, if (postTour) "Post-tour" else "First-time", 0x99553311.toInt(), 0xCCAA6622.toInt(), mouseX, mouseY)
        // left: page list
        context.method_25303(field_22793, "§7หน้า (คลิกเลือก)", px + 12, py + 30, 0xFFFFFF)
        context.method_25294(px + leftW + 12, py + 26, px + leftW + 13, py + ph - 36, 0x33FFFFFF)
        // Example: 12 pages gives max 3, so rows 4 to 12 are reachable by scrolling.
        val max = (pages().size - maxVisible).coerceAtLeast(0); scroll = scroll.coerceIn(0, max)
        for (i in 0 until maxVisible) {
            val idx = i + scroll; if (idx >= pages().size) break
            val ry = listY + i * (rowH + 2)
            val active = idx == selected
            val hov = hit(mouseX, mouseY, px + 12, ry, leftW - 6, rowH)
            val bg = if (active) 0xCC40352A.toInt() else if (hov) 0x88253040.toInt() else 0x55151820
            context.method_25296(px + 12, ry, px + 12 + leftW - 6, ry + rowH, bg, npcDarker(bg))
            val p = pages()[idx]
            context.method_25303(field_22793, "§fหน้า ${idx + 1} §7(${p.choices.size} ปุ่ม)", px + 18, ry + 5, 0xFFFFFF)
            // The delete mark is hidden when only one page is left, and the click handler checks
            // the same condition.
            if (hov && pages().size > 1) context.method_25303(field_22793, "§c✖", px + leftW - 8, ry + 5, 0xFFFFFF)
        }
        npcBtn(context, px + 12, py + ph - 30, leftW - 6, 16, "§b+ Add Page", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
        // right: page lines + choices
        val p = page()
        if (p != null) {
            // field คำพูดวาดโดย super.method_25394 — ตรงนี้วาดแค่ label
            context.method_25303(field_22793, "§7ข้อความ NPC (สูงสุด 3 บรรทัด/หน้า):", px + leftW + 24, py + 48, 0xFFFFFF)
            context.method_25303(field_22793, "§7ปุ่มตัวเลือกของหน้านี้ §8(คลิกแก้ไข)", px + leftW + 24, py + 134, 0xFFFFFF)
            // Only the first four choices are drawn, which matches the four-choice limit on
            // adding.
            p.choices.take(4).forEachIndexed { ci, c ->
                val cy = py + 146 + ci * 20
                val delX = px + pw - 34; val rowRight = delX - 2
                val hov = hit(mouseX, mouseY, px + leftW + 24, cy, rowRight - (px + leftW + 24), 18)
                val bg = if (hov) 0x88253040.toInt() else 0x55151820
                context.method_25296(px + leftW + 24, cy, rowRight, cy + 18, bg, npcDarker(bg))
                context.method_25303(field_22793, "§f${c.label.replace('&', '§')} §7(${c.actions.size})", px + leftW + 30, cy + 5, 0xFFFFFF)
                npcBtn(context, delX, cy + 1, 18, 16, "§cX", 0x99551122.toInt(), 0xCCAA2244.toInt(), mouseX, mouseY)
            }
            npcBtn(context, px + leftW + 24, py + ph - 40, 110, 16, "§b+ Choice", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
        }
        if (status.isNotBlank()) context.method_25303(field_22793, status, px + leftW + 140, py + ph - 36, 0xFFFFFF)
        // Called last so the text fields are drawn on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        scrollAcc += verticalAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive wheel amount (scrolling up) lowers scroll and moves the list toward page 1.
        scroll = (scroll - step).coerceIn(0, (pages().size - maxVisible).coerceAtLeast(0)); return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only left clicks are handled here; other buttons go straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        // toggle ชุดหน้า — บันทึก field ก่อนสลับ แล้วกลับไปหน้า 1 ของชุดใหม่
        // (index หน้าเดิมอาจไม่มีในอีกชุด)
        if (hit(mx, my, px + pw - 104, py + 5, 92, 14)) {
            NpcSounds.click()
            applyFields()
            postTour = !postTour
            selected = 0; scroll = 0
            loadPage()
            return true
        }
        // page list
        for (i in 0 until maxVisible) {
            val idx = i + scroll; if (idx >= pages().size) break
            val ry = listY + i * (rowH + 2)
            if (my in ry..ry + rowH && mx in (px + 12)..(px + 12 + leftW - 6)) {
                // The right 20 px of a row (offset leftW-14 to leftW+6) is the delete zone,
                // matching where ✖ is drawn.
                if (mx >= px + leftW - 14 && pages().size > 1) {
                    NpcSounds.click()
                    // The fields are applied before the removal so the current page's edits are
                    // written. Selection is then clamped; for example, deleting page 3 of 3 while
                    // it is selected moves to page 2.
                    applyFields(); pages().removeAt(idx); selected = selected.coerceIn(0, pages().size - 1); loadPage(); return true
                }
                NpcSounds.click(); applyFields(); selected = idx; loadPage(); return true
            }
        }
        // + Add Page
        if (hit(mx, my, px + 12, py + ph - 30, leftW - 6, 16)) {
            NpcSounds.click()
            // The new page is appended and selected, with "..." as its starting line.
            applyFields(); val np = NpcPage(); np.lines.add("..."); pages().add(np); selected = pages().size - 1; loadPage(); return true
        }
        val p = page()
        if (p != null) {
            // choice delete / edit / add
            p.choices.take(4).forEachIndexed { ci, _ ->
                val cy = py + 146 + ci * 20
                val delX = px + pw - 34
                // The return exits method_25402 itself, because forEachIndexed is inline.
                if (hit(mx, my, delX, cy + 1, 18, 16)) { NpcSounds.click(); p.choices.removeAt(ci); return true }
                if (hit(mx, my, px + leftW + 24, cy, delX - 2 - (px + leftW + 24), 18)) {
                    NpcSounds.click()
                    // NpcNav records which page and choice are being edited before the choice
                    // screen opens.
                    applyFields(); NpcNav.pageIndex = selected; NpcNav.choiceIndex = ci
                    class_310.method_1551().method_1507(NpcChoiceScreen(this, npc, p.choices[ci])); return true
                }
            }
            if (hit(mx, my, px + leftW + 24, py + ph - 40, 110, 16)) {
                // Refuses a fifth choice and shows a status message instead.
                if (p.choices.size >= 4) { NpcSounds.error(); status = "§cสูงสุด 4 ปุ่ม/หน้า"; return true }
                NpcSounds.click()
                // The choice is added to the page before the editor opens, and the same object is
                // passed, so edits made there land in this page.
                applyFields(); val c = NpcChoice(); p.choices.add(c)
                class_310.method_1551().method_1507(NpcChoiceScreen(this, npc, c)); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key 256 is GLFW Escape. Pressing it saves the fields, clears the dialogue flag and
        // returns to the parent screen.
        if (keyCode == 256) { NpcSounds.click(); applyFields(); NpcNav.dialogueOpen = false; class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
