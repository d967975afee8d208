/*
 * Lists one button per RarityTier entry with its configured rate, plus Back. method_25426 rebuilds
 * rows with one rect per tier, and the draw and click handlers walk that same list. Clicking a
 * tier opens TierEditScreen for it with this screen as parent, so returning redraws with the
 * edited rates.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import dev.midarex.config.RarityTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class RatesSectionScreen(private val parent: class_437) : class_437(class_2561.method_43470("Rates")) {
    private val panelW = 280
    private val panelH = 244

    private var px = 0
    private var py = 0

    private val rows = mutableListOf<Pair<RarityTier, IntArray>>() // tier to button rect
    private var bBack = IntArray(4)

    override fun method_25426() {
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        // Without the clear, a repeated method_25426 would append a second set of tier rects.
        rows.clear()
        var y = py + 34
        for (t in RarityTier.entries) {
            rows.add(t to intArrayOf(px + 16, y, panelW - 32, 18))
            // A 20 px step with 18 px buttons leaves a 2 px gap; the third tier sits at py + 74.
            y += 20
        }
        bBack = intArrayOf(px + 16, py + panelH - 24, 70, 18)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        Ui.panel(context, px, py, panelW, panelH)
        context.method_27534(field_22793, Ui.colorize("§6§lRates / Shiny / IV"), px + panelW / 2, py + 12, 0xFFFFFF)
        Ui.sep(context, px + 16, py + 26, px + panelW - 16)
        for ((t, b) in rows) {
            // A tier with no entry in the map shows 0.0 rather than its default rate; no entry is
            // created here.
            val s = ClientBannerConfig.config.tiers[t.id]
            Ui.button(context, field_22793, b, "§f${t.display}  §7${s?.rate ?: 0.0}%", mouseX, mouseY)
        }
        Ui.button(context, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            for ((t, b) in rows) {
                // Tier rects never overlap, so at most one matches, and Back is checked only when
                // none did.
                if (Ui.hit(b, mouseX, mouseY)) {
                    field_22787?.method_1507(TierEditScreen(this, t))
                    return true
                }
            }
            if (Ui.hit(bBack, mouseX, mouseY)) {
                field_22787?.method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25421() = false
}
