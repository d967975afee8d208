/*
 * Client screen for picking a Cobblemon species from a searchable, scrollable list, setting level,
 * minimum IV and count in text fields, and toggling shiny, HA and unbreed flags. Adding the choice
 * appends a POKEMON ComposeReward to the shared ComposeDraft.rewards and reopens the parent
 * screen. method_25426 fixes the panel origin and loads the species names. Each method_25394 call
 * redraws everything and records which row, toggle or button is under the mouse. method_25402 acts
 * on those recorded hover values instead of doing its own hit tests, so a click depends on the
 * most recent render.
 */
package dev.melrito.mail.client

import dev.melrito.mail.CobblemonHelper
import dev.melrito.mail.ComposeReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Pick any installed species and attach it as a configurable POKEMON [ComposeReward]
 * (level, IV, count, shiny, HA, unbreed). The reward is appended to [ComposeDraft.rewards].
 */
@Environment(EnvType.CLIENT)
class ComposeAddPokemonScreen(private val parent: class_437) : class_437(class_2561.method_43470("Add Pokemon")) {
    // All widget positions/geometry are computed in init from the actual window size.
    private var px = 0; private var py = 0
    private var search: class_342? = null
    private var levelField: class_342? = null
    private var ivField: class_342? = null
    private var countField: class_342? = null

    private var allSpecies: List<String> = emptyList()
    private var query = ""
    private var listScroll = 0
    /**
     * Keeps the fractional part of wheel input between events, so small deltas such as 0.5 add up
     * to a whole row step.
     */
    private var scrollAcc = 0.0
    private var selected: String? = null
    private var shiny = false; private var ha = false; private var unbreed = false

    private var hovAdd = false; private var hovShiny = false; private var hovHa = false; private var hovUnbreed = false
    /**
     * Index into filtered, not allSpecies, of the row under the mouse at the last render, or -1
     * when there is none.
     */
    private var hoveredSpecies = -1

    /**
     * Recomputed on every access with a case-insensitive substring match, so the query "char"
     * keeps "charmander" and "charizard".
     */
    private val filtered: List<String> get() =
        if (query.isBlank()) allSpecies else allSpecies.filter { it.contains(query, ignoreCase = true) }

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2
        allSpecies = CobblemonHelper.listSpeciesNames()

        search = class_342(field_22793, px + PAD, py + PAD + 14, LIST_W, 16, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7search..."))
            // Resetting the scroll on each keystroke stops the list from opening past the end of a
            // shorter filtered result.
            method_1863 { q -> query = q; listScroll = 0 }
            method_37063(this)
        }

        val rx = px + PAD + LIST_W + PAD
        levelField = field(rx + 70, py + PAD + 30, "1")
        ivField = field(rx + 70, py + PAD + 52, "0")
        countField = field(rx + 70, py + PAD + 74, "1")
    }

    private fun field(x: Int, y: Int, init: String) = class_342(field_22793, x, y, 70, 16, class_2561.method_43470("")).apply {
        method_1852(init); method_37063(this)
    }

    /**
     * The empty override skips the default background pass; method_25394 calls the superclass
     * version itself before drawing the panel.
     */
    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, partial: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partial: Float) {
        super.method_25420(g, mouseX, mouseY, partial)
        MailUi.drawPanel(g, px, py, W, H, 0x3AC040FF, 0xC040FF)
        g.method_25300(field_22793, "§dAdd Pokemon", px + W / 2, py + PAD - 8, 0xFFFFFF)

        if (allSpecies.isEmpty()) {
            g.method_25303(field_22793, "§c(no Cobblemon)", px + PAD, py + PAD + 14, 0xFF5555)
        }

        hoveredSpecies = -1
        val listX = px + PAD; val listY = py + PAD + 34
        val f = filtered
        // With 20 matches and 7 rows, maxScroll is 13; the clamp below pulls listScroll back after
        // the filter shrinks the list.
        val maxScroll = (f.size - LIST_ROWS).coerceAtLeast(0)
        listScroll = listScroll.coerceIn(0, maxScroll)
        for (i in 0 until LIST_ROWS) {
            val idx = i + listScroll
            if (idx >= f.size) break
            val ry = listY + i * LIST_RH
            val sp = f[idx]
            // Both ranges are inclusive, so neighbouring rows share a boundary pixel and the later
            // row wins because hoveredSpecies is overwritten.
            val hov = mouseX in listX..(listX + LIST_W) && mouseY in ry..(ry + LIST_RH)
            if (hov) hoveredSpecies = idx
            val sel = sp == selected
            if (sel || hov) g.method_25294(listX, ry, listX + LIST_W, ry + LIST_RH, if (sel) 0x66FFFFFF else 0x33FFFFFF)
            val prefix = if (sel) "§a" else "§f"
            g.method_25303(field_22793, prefix + sp.replaceFirstChar { it.uppercase() }, listX + 2, ry + 2, 0xFFFFFF)
        }

        val rx = px + PAD + LIST_W + PAD
        g.method_25303(field_22793, "§fSelected: §e" + (selected?.replaceFirstChar { it.uppercase() } ?: "-"), rx, py + PAD + 14, 0xFFFFFF)
        g.method_25303(field_22793, "§7Level:", rx, py + PAD + 34, 0xAAAAAA)
        g.method_25303(field_22793, "§7Min IV:", rx, py + PAD + 56, 0xAAAAAA)
        g.method_25303(field_22793, "§7Count:", rx, py + PAD + 78, 0xAAAAAA)

        var tY = py + PAD + 100
        hovShiny = toggle(g, rx, tY, "Shiny", shiny, mouseX, mouseY)
        hovHa = toggle(g, rx + 74, tY, "HA", ha, mouseX, mouseY)
        hovUnbreed = toggle(g, rx + 128, tY, "Unbreed", unbreed, mouseX, mouseY)
        // Width runs from the right column to the right padding: rx is px + 178, so the width is
        // 380 - 14 - 178 = 188.
        hovAdd = MailUi.button(
            g, rx, py + H - PAD - 22, W - PAD - rx + px, 22, mouseX, mouseY,
            0xBB11AA33.toInt(), 0xFF55FF77.toInt(),
            if (selected == null) "§7Select a Pokemon" else "§fAdd"
        )
        // Called last so child widgets such as the text fields draw on top of the panel.
        super.method_25394(g, mouseX, mouseY, partial)
    }

    private fun toggle(g: class_332, x: Int, y: Int, label: String, on: Boolean, mouseX: Int, mouseY: Int): Boolean {
        val w = field_22793.method_1727(label) + 16
        val hov = mouseX in x..(x + w) && mouseY in y..(y + 16)
        val c = if (on) 0xCC33CC55.toInt() else 0x99333355.toInt()
        g.method_25296(x, y, x + w, y + 16, c, MailUi.darker(c))
        g.method_25303(field_22793, (if (on) "§a✔" else "§7✗") + "§f" + label, x + 3, y + 4, 0xFFFFFF)
        return hov
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (filtered.size - LIST_ROWS).coerceAtLeast(0)
        scrollAcc += verticalAmount
        // toInt truncates toward zero, so three events of 0.4 give step 1 on the third and leave
        // 0.2. A positive amount lowers listScroll, which moves the list up. When the list fits,
        // the remainder is still kept and the event passes to the superclass.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (maxScroll > 0) { listScroll = (listScroll - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val f = filtered
            // Plays the sound only for clicks that a branch below will handle; Add stays silent
            // until a species is selected.
            if ((hoveredSpecies in f.indices) || hovShiny || hovHa || hovUnbreed || (hovAdd && selected != null)) MailSounds.click()
            if (hoveredSpecies in f.indices) {
                selected = f[hoveredSpecies]
                return true
            }
            if (hovShiny) { shiny = !shiny; return true }
            if (hovHa) { ha = !ha; return true }
            if (hovUnbreed) { unbreed = !unbreed; return true }
            if (hovAdd && selected != null) {
                // Empty or non-numeric text falls back to the defaults, and out-of-range values
                // are clamped: level "250" becomes 100, IV "9" becomes 6, count "0" becomes 1.
                val level = levelField?.method_1882()?.toIntOrNull()?.coerceIn(1, 100) ?: 1
                val iv = ivField?.method_1882()?.toIntOrNull()?.coerceIn(0, 6) ?: 0
                val count = countField?.method_1882()?.toIntOrNull()?.coerceIn(1, 64) ?: 1
                ComposeDraft.rewards.add(
                    ComposeReward("POKEMON", 0, count, selected!!, level, iv, shiny, ha, unbreed)
                )
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape returns to the parent without touching ComposeDraft.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    /**
     * Layout sizes in pixels; the visible list is LIST_ROWS * LIST_RH = 91 pixels tall.
     */
    companion object {
        const val W = 380
        const val H = 232
        const val PAD = 14
        const val LIST_W = 150
        const val LIST_ROWS = 7
        const val LIST_RH = 13
    }
}
