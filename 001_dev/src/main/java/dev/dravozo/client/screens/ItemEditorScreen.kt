/*
 * Builds a client screen that edits the held item's name and up to five lore lines, each with a
 * start colour, an end colour and a gradient flag, and shows a live preview. Each row's TextSpec
 * holds the edited values: text fields write into it as the user types, and the toggles flip its
 * gradient flag. The render pass redraws the panel and rebuilds the clickable zones every frame,
 * and the click handler reads those zones. Apply serializes the specs to JSON and sends them to
 * the server in one payload.
 */
package dev.dravozo.client.screens

import com.google.gson.Gson

import dev.dravozo.EquipComponents
import dev.dravozo.network.EquipItemEditPayload
import dev.dravozo.util.EquipText
import dev.dravozo.util.TextSpec

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_9334

/** Editor for the held item's name and lore, with a live preview. */
@Environment(EnvType.CLIENT)
class ItemEditorScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Item Editor")) {

    private val gson = Gson()
    /**
     * Rectangle (x, y, w, h) and action pairs, cleared and rebuilt on each render, so clicks
     * always match the last drawn layout.
     */
    private val zones = ArrayList<Pair<IntArray, () -> Unit>>()
    private val name = TextSpec()
    private val lore = List(LORE_ROWS) { TextSpec() }
    private var status = ""

    private val panelW = 406; private val panelH = 252
    /**
     * Centres the panel: on an 854-wide screen, (854 - 406) / 2 = 224.
     */
    private fun px() = (field_22789 - panelW) / 2
    private fun py() = (field_22790 - panelH) / 2
    private val labelX  = 12;  private val textX = 46
    private val startX  = 232; private val endX = 284; private val gradX = 334
    private fun nameRowY() = py() + 44
    /**
     * Lore rows are 18 pixels apart, so the five rows sit at py + 64, 82, 100, 118 and 136.
     */
    private fun loreRowY(i: Int) = py() + 64 + i * 18

    override fun method_25421() = false

    override fun method_25426() {
        // Runs before the fields are created so they start with the stack's current name and lore.
        prefill()
        val x = px()
        rowFields(x, nameRowY(), name)
        for (i in 0 until LORE_ROWS) rowFields(x, loreRowY(i), lore[i])
    }

    private fun rowFields(x: Int, y: Int, spec: TextSpec) {
        method_37063(class_342(field_22793, x + textX, y, 180, 14, class_2561.method_43470("")).apply {
            // The responder writes each edit straight into the spec, so the preview and apply read
            // live values without querying the widgets.
            method_1880(64); method_1852(spec.text); method_1863 { spec.text = it }
        })
        method_37063(class_342(field_22793, x + startX, y, 48, 14, class_2561.method_43470("")).apply {
            method_1880(7); method_1852(spec.start); method_1863 { spec.start = it }
        })
        method_37063(class_342(field_22793, x + endX, y, 46, 14, class_2561.method_43470("")).apply {
            method_1880(7); method_1852(spec.end); method_1863 { spec.end = it }
        })
    }

    private fun prefill() {
        runCatching {
            // The outer runCatching discards any failure while reading the stack and leaves the
            // specs as they were.
            val stack = field_22787?.field_1724?.method_6047() ?: return
            if (stack.method_7960()) return
            stack.method_57824(class_9334.field_49631)?.let { name.text = it.string }
            stack.method_57824(EquipComponents.EDITED_LORE)?.let { json ->
                runCatching { gson.fromJson(json, Array<TextSpec>::class.java) }.getOrNull()
                    ?.forEachIndexed { i, s -> if (i < LORE_ROWS) { lore[i].text = s.text; lore[i].start = s.start; lore[i].end = s.end; lore[i].gradient = s.gradient } }
            }
        }
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(g, mouseX, mouseY, delta); zones.clear()
        val x = px(); val y = py()
        Ui.panel(g, x, y, panelW, panelH)
        g.method_27534(field_22793, Ui.colorize("Item Editor"), x + panelW / 2, y + 7, 0xFFFFFF)
        val hint = status.ifEmpty { "§7สีใส่ #RRGGBB · เปิด Grad เพื่อไล่สี · ถือไอเทมที่จะแก้ในมือ" }
        g.method_27534(field_22793, Ui.colorize(hint), x + panelW / 2, y + 19, 0x999999)
        g.method_27535(field_22793, Ui.colorize("§7Text"),  x + textX,  y + 33, 0x9090A0)
        g.method_27535(field_22793, Ui.colorize("§7Start"), x + startX, y + 33, 0x9090A0)
        g.method_27535(field_22793, Ui.colorize("§7End"),   x + endX,   y + 33, 0x9090A0)
        g.method_27535(field_22793, Ui.colorize("§7Grad"),  x + gradX,  y + 33, 0x9090A0)
        g.method_27535(field_22793, Ui.colorize("§bName"), x + labelX, nameRowY() + 3, 0x66D9FF)
        gradToggle(g, x + gradX, nameRowY(), name, mouseX, mouseY)
        for (i in 0 until LORE_ROWS) {
            val ry = loreRowY(i)
            g.method_27535(field_22793, Ui.colorize("§7L" + (i + 1)), x + labelX, ry + 3, 0xAAAAAA)
            gradToggle(g, x + gradX, ry, lore[i], mouseX, mouseY)
        }
        // Widgets are drawn after the panel so the text fields appear on top of it.
        super.method_25394(g, mouseX, mouseY, delta)

        // With five rows, the preview starts at py + 158, and lore lines step down by 10 from py +
        // 170.
        val pvY = loreRowY(LORE_ROWS - 1) + 22
        Ui.sep(g, x + 10, pvY - 4, x + panelW - 10)
        g.method_27535(field_22793, Ui.colorize("§7Preview"), x + labelX, pvY, 0x9090A0)
        // The name preview sits on the label row; lore lines follow below it
        if (name.text.isNotEmpty()) g.method_27535(field_22793, EquipText.build(name), x + 64, pvY, 0xFFFFFF)
        var py2 = pvY + 12
        for (l in lore) if (l.text.isNotEmpty()) { g.method_27535(field_22793, EquipText.build(l), x + 18, py2, 0xFFFFFF); py2 += 10 }

        zoneBtn(g, intArrayOf(x + panelW - 142, y + panelH - 24, 66, 18), "Apply", mouseX, mouseY, 0xDD27A85B.toInt()) { apply() }
        zoneBtn(g, intArrayOf(x + panelW - 66,  y + panelH - 24, 56, 18), "Back",  mouseX, mouseY, 0xDD4A4A7E.toInt())  { field_22787?.method_1507(parent) }
    }

    private fun gradToggle(g: class_332, x: Int, y: Int, spec: TextSpec, mx: Int, my: Int) {
        val b = intArrayOf(x, y, 60, 14)
        Ui.button(g, field_22793, b, if (spec.gradient) "Grad ✔" else "Grad", mx, my, if (spec.gradient) 0xDD27A85B.toInt() else 0xDD4A4A7E.toInt())
        // The flag flips on click, and the button label and colour change on the next frame.
        zones.add(b to { spec.gradient = !spec.gradient })
    }

    private fun zoneBtn(g: class_332, b: IntArray, label: String, mx: Int, my: Int, color: Int, action: () -> Unit) {
        Ui.button(g, field_22793, b, label, mx, my, color); zones.add(b to action)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled, and the first zone hit wins; the row toggles are
        // registered before Apply and Back.
        if (button == 0) for ((b, action) in zones) if (Ui.hit(b, mouseX, mouseY)) { action(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 = escape
        if (keyCode == 256) { field_22787?.method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    private fun apply() {
        val ok = field_22787?.field_1724?.method_6047()?.let { !it.method_7960() } ?: false
        // An empty hand sends nothing and only updates the status line.
        if (!ok) { status = "§cถือไอเทมในมือก่อน"; return }
        // A blank name is sent as null, and rows with empty text are dropped, so lines filled in
        // rows L1 and L3 arrive as a two-element list.
        val dto = EditDto(if (name.text.isBlank()) null else name, lore.filter { it.text.isNotEmpty() })
        ClientPlayNetworking.send(EquipItemEditPayload(gson.toJson(dto)))
        // The status reflects only that the packet was sent, not that the server accepted it.
        status = "§aส่งแก้ไขแล้ว"
    }

    @Environment(EnvType.CLIENT)
    private data class EditDto(val name: TextSpec?, val lore: List<TextSpec>)

    companion object { private const val LORE_ROWS = 5 }
}
