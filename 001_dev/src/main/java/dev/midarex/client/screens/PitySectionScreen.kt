/*
 * Edits ClientBannerConfig.config.pity in place through four controls: an enabled toggle, a
 * numeric threshold field, and two grids of per-tier toggles for the tiers a guarantee can grant
 * and the tiers that reset the counter. method_25426 lays out the panel, rebuilds both grids and
 * registers the text field. Each frame, drawing reads the current settings, and clicks change them
 * directly. Clicks are tested with Ui.hit against the bounds arrays in this order: enabled toggle,
 * grant grid, reset grid, back button.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import dev.midarex.config.RarityTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class PitySectionScreen(private val parent: class_437) : class_437(class_2561.method_43470("Pity")) {

    private val panelW = 320
    private val panelH = 268
    private var px = 0; private var py = 0

    private var bEnabled = IntArray(4)
    private var bBack = IntArray(4)
    private val grantBtns = ArrayList<Pair<RarityTier, IntArray>>()
    private val resetBtns = ArrayList<Pair<RarityTier, IntArray>>()
    private lateinit var thresholdF: class_342

    private var grantLabelY = 0; private var resetLabelY = 0

    /**
     * Clears the list before refilling it so that repeated layout calls do not duplicate buttons.
     * Tiers are placed in rows of three 90x16 cells, centred in the panel: the grid width is 3*90
     * + 2*4 = 278 and the offset is (320 - 278) / 2 = 21. Rows are 19 pixels apart, so tier index
     * 4 lands in column 1, row 1.
     */
    private fun grid(into: ArrayList<Pair<RarityTier, IntArray>>, topY: Int) {
        into.clear()
        val gw = 90; val gh = 16; val cols = 3; val gapX = 4; val gapY = 3
        val gridW = cols * gw + (cols - 1) * gapX
        val gx = px + (panelW - gridW) / 2
        RarityTier.entries.forEachIndexed { i, t ->
            val col = i % cols; val row = i / cols
            into.add(t to intArrayOf(gx + col * (gw + gapX), topY + row * (gh + gapY), gw, gh))
        }
    }

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        val bx = px + 16
        val bw = panelW - 32
        bEnabled = intArrayOf(bx, py + 30, bw, 18)

        thresholdF = class_342(field_22793, bx, py + 70, bw, 16, class_2561.method_43470(""))
        // Limits the threshold field to 8 characters.
        thresholdF.method_1880(8)
        thresholdF.method_1852(ClientBannerConfig.config.pity.threshold.toString())
        // Only text that parses as an integer is saved, and values below 1 are raised to 1. Empty
        // or non-numeric text leaves the stored threshold unchanged.
        thresholdF.method_1863 { s -> s.toIntOrNull()?.let { ClientBannerConfig.config.pity.threshold = it.coerceAtLeast(1) } }
        method_37063(thresholdF)

        grantLabelY = py + 94
        grid(grantBtns, py + 106)
        resetLabelY = py + 168
        grid(resetBtns, py + 180)
        bBack = intArrayOf(bx, py + panelH - 26, 70, 18)
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The superclass draw runs last, so whatever it paints, including the registered threshold
        // field, sits above the panel and labels.
        super.method_25420(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        val pity = ClientBannerConfig.config.pity
        c.method_27534(field_22793, Ui.colorize("§6§lPity / Guarantee"), px + panelW / 2, py + 12, 0xFFFFFF)
        Ui.sep(c, px + 16, py + 26, px + panelW - 16)

        Ui.button(c, field_22793, bEnabled, "Pity enabled:  ${on(pity.enabled)}", mouseX, mouseY)
        c.method_27535(field_22793, Ui.colorize("§7Rolls before the next is guaranteed:"), px + 16, py + 56, 0xAAAAAA)

        c.method_27535(field_22793, Ui.colorize("§7Guarantee can grant these tiers:"), px + 16, grantLabelY, 0xAAAAAA)
        grantBtns.forEach { (t, r) ->
            val sel = t.id in pity.tiers
            // The selected flag sets both the filled or hollow marker and the highlight fill
            // passed to Ui.button.
            Ui.button(c, field_22793, r, (if (sel) "§a● " else "§7○ ") + t.display, mouseX, mouseY, 0xCC1F4D1F.toInt(), sel)
        }

        c.method_27535(field_22793, Ui.colorize("§7Rolling these resets the counter:"), px + 16, resetLabelY, 0xAAAAAA)
        resetBtns.forEach { (t, r) ->
            val sel = t.id in pity.resetTiers
            Ui.button(c, field_22793, r, (if (sel) "§a● " else "§7○ ") + t.display, mouseX, mouseY, 0xCC6A5A1A.toInt(), sel)
        }

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        super.method_25394(c, mouseX, mouseY, delta)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            val pity = ClientBannerConfig.config.pity
            if (Ui.hit(bEnabled, mx, my)) { pity.enabled = !pity.enabled; return true }
            grantBtns.forEach { (t, r) ->
                if (Ui.hit(r, mx, my)) {
                    // Toggles the tier's membership in the set, and the change applies at once to
                    // the shared config.
                    if (t.id in pity.tiers) pity.tiers.remove(t.id) else pity.tiers.add(t.id)
                    // The forEach is inline, so this return exits method_25402 and stops at the
                    // first button hit.
                    return true
                }
            }
            resetBtns.forEach { (t, r) ->
                if (Ui.hit(r, mx, my)) {
                    if (t.id in pity.resetTiers) pity.resetTiers.remove(t.id) else pity.resetTiers.add(t.id)
                    return true
                }
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        // Other clicks, including clicks on the threshold field, are passed to the superclass
        // handler.
        return super.method_25402(mx, my, b)
    }

    override fun method_25421(): Boolean = false
}
