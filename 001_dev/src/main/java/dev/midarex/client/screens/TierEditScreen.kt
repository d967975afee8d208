/*
 * Edits one rarity tier's settings through four text fields, writing each parsed value straight
 * into the TierSettings object held in ClientBannerConfig as the user types, with no confirm step.
 * method_25426 fetches or creates that object, then calls field for each setting, which records
 * the label position and registers the input widget. Drawing paints the background, panel and
 * labels first and the registered widgets last so they stay on top.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import dev.midarex.config.RarityTier
import dev.midarex.config.TierSettings
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TierEditScreen(private val parent: class_437, private val tier: RarityTier) : class_437(class_2561.method_43470("Tier")) {
    private val panelW = 300
    private val panelH = 200

    private var px = 0
    private var py = 0

    private var bBack = IntArray(4)
    /**
     * Label text paired with its y; the matching field sits 11 px lower.
     */
    private val labels = mutableListOf<Pair<String, Int>>()

    override fun method_25426() {
        labels.clear()
        px = (field_22789 - panelW) / 2
        py = (field_22790 - panelH) / 2
        // getOrPut inserts a default entry from tier.defaultRate, so opening the screen adds the
        // tier to the map even if nothing is typed.
        val s = ClientBannerConfig.config.tiers.getOrPut(tier.id) { TierSettings(tier.defaultRate) }
        var y = py + 36
        // Unparseable text is ignored and out-of-range values are clamped, e.g. "150" stores 100.0
        // while the field still shows 150. Rows step 34 px: labels at py + 36, 70, 104, 138.
        field("§7Roll rate (%)", s.rate.toString(), px + 16, y, panelW - 32) { v -> v.toDoubleOrNull()?.let { s.rate = it.coerceIn(0.0, 100.0) } }; y += 34
        field("§7Shiny chance (0.0 - 1.0)", s.shinyChance.toString(), px + 16, y, panelW - 32) { v -> v.toDoubleOrNull()?.let { s.shinyChance = it.coerceIn(0.0, 1.0) } }; y += 34
        field("§7Hidden-ability chance (0.0 - 1.0)", s.hiddenAbilityChance.toString(), px + 16, y, panelW - 32) { v -> v.toDoubleOrNull()?.let { s.hiddenAbilityChance = it.coerceIn(0.0, 1.0) } }; y += 34
        // toIntOrNull rejects "3.5", so a decimal leaves the stored value unchanged.
        field("§7Min perfect IVs (0 - 6)", s.minPerfectIv.toString(), px + 16, y, panelW - 32) { v -> v.toIntOrNull()?.let { s.minPerfectIv = it.coerceIn(0, 6) } }

        bBack = intArrayOf(px + 16, py + panelH - 24, 70, 18)
    }

    private fun field(label: String, initial: String, x: Int, y: Int, w: Int, onChange: (String) -> Unit) {
        labels += label to y
        val f = class_342(field_22793, x, y + 11, w, 16, class_2561.method_43470(""))
        // Input is capped at 10 characters.
        f.method_1880(10)
        f.method_1852(initial)
        // Runs on every text change, so partial input such as "0." is applied as soon as it
        // parses.
        f.method_1863 { onChange(it) }
        method_37063(f)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // super.method_25420 calls the parent implementation directly, so the empty override above
        // only stops repeat background draws.
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, px, py, panelW, panelH)
        context.method_27534(field_22793, Ui.colorize("§6§l${tier.display}"), px + panelW / 2, py + 12, 0xFFFFFF)
        Ui.sep(context, px + 16, py + 26, px + panelW - 16)
        for ((label, yy) in labels) context.method_27535(field_22793, Ui.colorize(label), px + 16, yy, 0xAAAAAA)
        Ui.button(context, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        // Called last so the text fields draw over the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0 && Ui.hit(bBack, mouseX, mouseY)) {
            // No save is needed; edits were already written into the shared settings.
            field_22787?.method_1507(parent)
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25421() = false
}
