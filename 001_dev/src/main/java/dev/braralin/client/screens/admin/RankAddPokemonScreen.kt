/*
 * Lets the user pick a species name and options, then hands them to a callback. Species names come
 * from ClientCobblemonBridge once when the screen is set up, and the search box narrows them
 * case-insensitively. Each render draws the visible slice of the list and the toggles, and records
 * their hit rectangles and the hovered row in fields. Click handling reads those fields, so clicks
 * are judged against the last drawn frame. Pressing add parses the IV, calls onAddFull if it was
 * given and otherwise onAdd, and then switches back to parent.
 */
package dev.braralin.client.screens.admin

import dev.braralin.client.ClientCobblemonBridge
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Add Pokemon screen. ค้นชื่อ species (จาก Cobblemon ใน client), เลือก, ตั้ง IV 0-6, ปุ่ม Shiny / Unbreed
 * (+ Hidden Ability ถ้า askHiddenAbility) เสร็จ -> onAddFull หรือ onAdd แล้วกลับไป parent
 */
@Environment(EnvType.CLIENT)
class RankAddPokemonScreen(
    private val parent: class_437,
    private val askHiddenAbility: Boolean = false,
    private val onAddFull: ((species: String, iv0: Int, shiny: Boolean, unbreed: Boolean, hiddenAbility: Boolean) -> Unit)? = null,
    private val onAdd: (species: String, iv0: Int, shiny: Boolean, unbreed: Boolean) -> Unit = { _, _, _, _ -> },
) : class_437(class_2561.method_43470("Add Pokemon")) {

    private val panelW = 324
    // The extra height makes room for the third toggle, drawn at panelY + 114 only when
    // askHiddenAbility is set.
    private val panelH = if (askHiddenAbility) 232 else 210
    // Set in method_25426 to centre the panel; for example, a 480-wide screen gives panelX = (480
    // - 324) / 2 = 78.
    private var panelX = 0
    private var panelY = 0

    private val listW = 150
    private val listRows = 9
    private val rowH = 13

    private var search: class_342? = null
    private var ivField: class_342? = null

    private var allSpecies: List<String> = emptyList()
    private var query = ""
    private var listScroll = 0
    // Keeps the fractional part of wheel deltas so that small steps add up to whole rows across
    // events.
    private var scrollAcc = 0.0
    private var selected: String? = null
    private var shiny = false
    private var unbreed = false
    private var hiddenAbility = false

    // An index into the filtered list, not into allSpecies; -1 means no row is under the mouse.
    private var hoveredSpecies = -1
    // Each rect holds x1, y1, x2, y2 from the last render. A zero rect never registers a hit,
    // because hit requires r[2] > r[0].
    private var shinyRect = IntArray(4)
    private var unbreedRect = IntArray(4)
    private var haRect = IntArray(4)
    private var addRect = IntArray(4)

    // Substring match ignoring case; a blank or whitespace-only query returns the full list
    // unchanged.
    private fun getFiltered(): List<String> =
        if (query.isBlank()) allSpecies else allSpecies.filter { it.contains(query, true) }

    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        // The list is fetched here and not refreshed while the screen stays open.
        allSpecies = ClientCobblemonBridge.listSpeciesNames()

        val s = class_342(field_22793, panelX + 12, panelY + 28, listW, 14, class_2561.method_43470(""))
        s.method_47404(class_2561.method_43470("§7ค้นหา..."))
        // Scrolling goes back to the top on each edit, so a shorter result list never starts past
        // its end.
        s.method_1863 { q -> query = q; listScroll = 0 }
        method_37063(s)
        search = s

        val rx = panelX + 12 + listW + 14
        val iv = class_342(field_22793, rx + 58, panelY + 50, 40, 14, class_2561.method_43470(""))
        iv.method_1852("0")
        // The field accepts only one character. For example, typing "9" is later clamped to 6.
        iv.method_1880(1)
        method_37063(iv)
        ivField = iv
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        context.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC1A1A2E.toInt())
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x55FFFFFF)

        context.method_25300(field_22793, "§d+ เพิ่มโปเกม่อน", panelX + panelW / 2, panelY + 10, 0xFFFFFF)

        if (allSpecies.isEmpty()) {
            context.method_25303(field_22793, "§c(ไม่พบ Cobblemon)", panelX + 12, panelY + 46, 0xFF5555)
        }

        // Cleared on every frame so that a row left by the mouse stops counting as hovered.
        hoveredSpecies = -1
        val listX = panelX + 12
        val listY = panelY + 46
        val list = getFiltered()
        // With 20 matches and 9 rows, maxScroll is 11. The clamp on the next line handles a filter
        // that has just shrunk the list below the current offset.
        val maxScroll = (list.size - listRows).coerceAtLeast(0)
        listScroll = listScroll.coerceIn(0, maxScroll)
        for (i in 0 until listRows) {
            val idx = listScroll + i
            if (idx >= list.size) break
            val ry = listY + i * rowH
            val sp = list[idx]
            // Both ends are inclusive, so a border pixel matches two rows, and the lower row wins
            // because it is checked later.
            val hov = mouseX in listX..(panelX + 12 + listW) && mouseY in ry..(ry + rowH)
            if (hov) hoveredSpecies = idx
            val sel = sp == selected
            if (sel || hov) context.method_25294(listX, ry, panelX + 12 + listW, ry + rowH, if (sel) 0x66336633 else 0x33FFFFFF)
            val color = if (sel) "§a" else "§f"
            // The first letter is capitalised for display only; selected keeps the raw name used
            // in the callback.
            val pretty = if (sp.isNotEmpty()) sp[0].uppercase() + sp.substring(1) else sp
            context.method_25303(field_22793, color + pretty, panelX + 14, ry + 2, 0xFFFFFF)
        }

        val rx = panelX + 12 + listW + 14
        val label = selected?.let { it.replaceFirstChar { c -> c.uppercase() } } ?: "-"
        context.method_25303(field_22793, "§fเลือก: §e$label", rx, panelY + 30, 0xFFFFFF)
        context.method_25303(field_22793, "§7IV (0-6):", rx, panelY + 53, 0x888888)
        ivField?.let { iv ->
            context.method_25294(
                iv.method_46426() - 1, iv.method_46427() - 1,
                iv.method_46426() + iv.method_25368() + 1, iv.method_46427() + iv.method_25364() + 1, 0x44FFFFFF
            )
        }

        shinyRect = toggle(context, rx, panelY + 74, "Shiny", shiny, mouseX, mouseY)
        unbreedRect = toggle(context, rx, panelY + 94, "Unbreed", unbreed, mouseX, mouseY)
        // A zero rect disables hit tests for the hidden-ability toggle when it is not shown.
        haRect = if (askHiddenAbility) toggle(context, rx, panelY + 114, "Hidden Ability", hiddenAbility, mouseX, mouseY)
            else intArrayOf(0, 0, 0, 0)

        val addX = rx
        val addW = panelX + panelW - 12 - rx
        val addY = panelY + panelH - 42
        // The button only shows a hover state once a species is selected, matching the click check
        // in method_25402.
        val hovAdd = selected != null && mouseX in addX..(addX + addW) && mouseY in addY..(addY + 18)
        val addBg = if (selected == null) 0x88333333.toInt() else if (hovAdd) 0xCC44AA44.toInt() else 0xCC226633.toInt()
        context.method_25294(addX, addY, addX + addW, addY + 18, addBg.toInt())
        context.method_25300(field_22793, if (selected == null) "§7เลือกก่อน" else "§a+ เพิ่ม", addX + addW / 2, addY + 5, 0xFFFFFF)
        addRect = intArrayOf(addX, addY, addX + addW, addY + 18)

        context.method_25300(field_22793, "§7[ESC] ยกเลิก", panelX + panelW / 2, panelY + panelH - 12, 0x888888)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun toggle(g: class_332, x: Int, y: Int, label: String, on: Boolean, mouseX: Int, mouseY: Int): IntArray {
        // The width is the label's text width plus 18 px, leaving space for the check mark prefix
        // and padding.
        val w = field_22793.method_1727(label) + 18
        val hov = mouseX in x..(x + w) && mouseY in y..(y + 14)
        val bg = if (on) (if (hov) 0xCCFFAA00.toInt() else 0xCCCC8800.toInt()) else (if (hov) 0xCC444466.toInt() else 0xCC222244.toInt())
        g.method_25294(x, y, x + w, y + 14, bg)
        g.method_25303(field_22793, (if (on) "§a[x] " else "§7[ ] ") + "§f" + label, x + 3, y + 3, 0xFFFFFF)
        return intArrayOf(x, y, x + w, y + 14)
    }

    override fun method_25421() = false

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val maxScroll = (getFiltered().size - listRows).coerceAtLeast(0)
        scrollAcc += v
        // toInt truncates toward zero. For example, two deltas of 0.5 give a step of 0 and then 1,
        // and the leftover stays in scrollAcc.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive delta lowers listScroll, so the list moves up. When everything fits, the
        // event goes to the superclass.
        if (maxScroll > 0) { listScroll = (listScroll - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // This relies on hoveredSpecies from the last render. The filter is recomputed here,
            // but the query is the same, so the index points at the same name.
            if (hoveredSpecies in getFiltered().indices) {
                selected = getFiltered()[hoveredSpecies]
                return true
            }
            if (hit(shinyRect, mouseX, mouseY)) { shiny = !shiny; return true }
            if (hit(unbreedRect, mouseX, mouseY)) { unbreed = !unbreed; return true }
            if (askHiddenAbility && hit(haRect, mouseX, mouseY)) { hiddenAbility = !hiddenAbility; return true }
            if (selected != null && hit(addRect, mouseX, mouseY)) {
                // A blank or non-numeric value becomes 0, and numbers outside 0..6 are clamped.
                val iv = ivField?.method_1882()?.trim()?.toIntOrNull()?.coerceIn(0, 6) ?: 0
                val sel = selected!!
                // onAddFull takes precedence, and onAdd is not called when it is set. By default,
                // onAdd does nothing.
                if (onAddFull != null) onAddFull.invoke(sel, iv, shiny, unbreed, hiddenAbility)
                else onAdd(sel, iv, shiny, unbreed)
                // The screen switches to parent only after the callback has run.
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun hit(r: IntArray, mx: Double, my: Double) =
        mx >= r[0] && mx <= r[2] && my >= r[1] && my <= r[3] && r[2] > r[0]

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // This key returns to parent without calling either callback, so nothing is added.
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
