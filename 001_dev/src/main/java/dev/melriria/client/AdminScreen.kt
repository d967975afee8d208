/*
 * Builds a centred admin panel that copies the daycare settings from ClientDaycareState into seven
 * text fields and three toggle buttons. On Save, it sends all of them in one
 * AdminUpdateConfigPayload and goes back to the parent screen. Cancel and keyCode 256 return to
 * the parent without sending anything. method_25426 sets panelX and panelY and creates the
 * widgets, and method_25394 draws from those same coordinates, so setup has to run before the
 * first draw.
 */
package dev.melriria.client

import dev.melriria.network.AdminUpdateConfigPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * Admin config screen with editable fields.
 */
@Environment(EnvType.CLIENT)
class AdminScreen(private val parent: class_437) : class_437(class_2561.method_43470("§6Daycare Admin")) {

    /**
     * Layout sizes in pixels. The seven field rows, three toggles and the button row all have to
     * fit inside PANEL_H.
     */
    companion object {
        const val PANEL_W    = 290
        const val PANEL_H    = 272
        const val PAD        = 14
        const val FIELD_W    = 110
        const val FIELD_H    = 14
        const val ROW_GAP    = 20
    }

    private var panelX = 0; private var panelY = 0

    private lateinit var breedingField:   class_342
    private lateinit var hatchField:      class_342
    private lateinit var shinyField:      class_342
    private lateinit var costField:       class_342
    private lateinit var deleteCostField: class_342
    private lateinit var maxEggsField:    class_342
    private lateinit var nestCountField:  class_342

    /**
     * These are working copies of the server flags. The toggle closures change them and save()
     * reads them, so ClientDaycareState is never edited directly.
     */
    private var requireEggGroup        = true
    private var enableInheritance      = true
    private var requireOppositeGender  = true

    /**
     * The order must match the field rows built in method_25426, because method_25394 draws label
     * i on the i-th ROW_GAP step from fieldsTop().
     */
    private val labels = listOf(
        "Breeding (sec):", "Hatch (sec):", "Shiny 1/N:", "Claim cost:",
        "Delete cost:", "Max eggs:", "Max nests (cap):"
    )

    override fun method_25426() {
        super.method_25426()
        // Centres the panel. For example, a width of 400 gives panelX (400 - 290) / 2 = 55.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2

        val s = ClientDaycareState
        requireEggGroup       = s.requireEggGroupCompat
        enableInheritance     = s.enableInheritance
        requireOppositeGender = s.requireOppositeGender

        // Right-aligns the fields: fx = panelX + 290 - 14 - 110 = panelX + 166.
        val fx  = panelX + PANEL_W - PAD - FIELD_W
        var fy  = fieldsTop()
        breedingField   = makeField(fx, fy, s.breedingDurSec.toString());        fy += ROW_GAP
        hatchField      = makeField(fx, fy, s.hatchDurSec.toString());           fy += ROW_GAP
        shinyField      = makeField(fx, fy, s.shinyChanceOneIn.toString());      fy += ROW_GAP
        costField       = makeField(fx, fy, fmtCost(s.claimCost));               fy += ROW_GAP
        deleteCostField = makeField(fx, fy, fmtCost(s.deleteCost));              fy += ROW_GAP
        maxEggsField    = makeField(fx, fy, s.maxEggStorage.toString());         fy += ROW_GAP
        // The nest count shown is the current number of nests, but never less than 1.
        nestCountField  = makeField(fx, fy, s.nests.size.coerceAtLeast(1).toString()); fy += ROW_GAP

        fy += 4  // small gap before toggles
        val bw2 = PANEL_W - PAD * 2
        // Toggles start at panelY + 30 + 7 * 20 + 4 = panelY + 174 and are spaced 18 apart with
        // height 16, so the last one ends at panelY + 226.
        method_37063(makeToggle(panelX + PAD, fy, bw2, "Require egg group",   { requireEggGroup })       { requireEggGroup = it });       fy += 18
        method_37063(makeToggle(panelX + PAD, fy, bw2, "Enable inheritance",  { enableInheritance })     { enableInheritance = it });     fy += 18
        method_37063(makeToggle(panelX + PAD, fy, bw2, "Opposite gender req.",{ requireOppositeGender }) { requireOppositeGender = it })

        // by = panelY + 272 - 14 - 18 = panelY + 240. The second button starts at panelX + 148 and
        // ends at panelX + 276, which lines up with the right padding.
        val by = panelY + PANEL_H - PAD - 18
        val bw = 128
        method_37063(class_4185.method_46430(class_2561.method_43470("§a✔ Save"))   { save() }
            .method_46434(panelX + PAD,       by, bw, 18).method_46431())
        method_37063(class_4185.method_46430(class_2561.method_43470("§c✖ Cancel")) { class_310.method_1551().method_1507(parent) }
            .method_46434(panelX + PAD + bw + 6, by, bw, 18).method_46431())
    }

    private fun fieldsTop(): Int = panelY + 30

    private fun makeField(x: Int, y: Int, initial: String): class_342 {
        val f = class_342(field_22793, x, y, FIELD_W, FIELD_H, class_2561.method_43470(""))
        // Sets the initial text, then the limit of 20, before the field is registered as a child.
        f.method_1852(initial); f.method_1880(20)
        method_37063(f); return f
    }

    private fun makeToggle(x: Int, y: Int, w: Int, label: String, get: () -> Boolean, set: (Boolean) -> Unit): class_4185 =
        class_4185.method_46430(class_2561.method_43470(if (get()) "§a✔ $label" else "§7✖ $label")) { btn ->
            set(!get()); btn.method_25355(class_2561.method_43470(if (get()) "§a✔ $label" else "§7✖ $label"))
        }.method_46434(x, y, w, 16).method_46431()

    /**
     * Whole amounts are shown without a decimal part. For example, 10000.0 becomes "10000", while
     * 2.5 stays "2.5".
     */
    private fun fmtCost(d: Double) = if (d == d.toLong().toDouble()) d.toLong().toString() else d.toString()

    private fun save() {
        ClientPlayNetworking.send(
            AdminUpdateConfigPayload(
                breedingDurSec       = breedingField.method_1882().toIntOrNull()   ?: 1800,
                hatchDurSec          = hatchField.method_1882().toIntOrNull()      ?: 1200,
                shinyOneIn           = shinyField.method_1882().toIntOrNull()      ?: 4096,
                claimCost            = costField.method_1882().toDoubleOrNull()    ?: 10000.0,
                maxEggStorage        = maxEggsField.method_1882().toIntOrNull()    ?: 10,
                nestCount            = nestCountField.method_1882().toIntOrNull()  ?: 4,
                requireEggGroupCompat= requireEggGroup,
                enableInheritance    = enableInheritance,
                requireOppositeGender= requireOppositeGender,
                deleteCost           = deleteCostField.method_1882().toDoubleOrNull() ?: 2500.0,
            )
        )
        class_310.method_1551().method_1507(parent)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass background directly, because this class's own method_25420 override
        // is left empty.
        super.method_25420(context, mouseX, mouseY, delta)
        drawPanel(context)
        var y = fieldsTop()
        // The label y is offset by 3 so the text sits vertically inside each 14-pixel field row.
        labels.forEach { lbl -> context.method_25303(field_22793, "§f$lbl", panelX + PAD, y + 3, 0xFFFFFF); y += ROW_GAP }
        // The superclass draws the child widgets after the panel, so the fields and buttons appear
        // on top of it.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun drawPanel(context: class_332) {
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xEE12121F.toInt())
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x55FFFFFF)
        context.method_25294(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, 0x33FFFFFF)
        context.method_25300(field_22793, "§6⚙ Daycare Admin", panelX + PANEL_W / 2, panelY + 10, 0xFFFFFF)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Closes the screen and returns true so the key is not passed on to the superclass
        // handler.
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
