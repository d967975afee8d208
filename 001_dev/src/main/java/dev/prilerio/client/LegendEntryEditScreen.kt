/*
 * Edits one LegendEntry in place through a centered panel of combos, text fields and buttons.
 * method_25426 builds the widgets and registers each in the fields, buttons or combos lists, which
 * the render and input handlers walk. Pokémon, name, hours, weather and max Y stay in the widgets
 * and the weather var until method_25419 copies them into entry through applyToEntry and returns
 * to parent. Biome additions and removals change entry.biomes at once, and Delete removes the
 * entry from ClientLegendState.config.entries without applying edits.
 */
package dev.prilerio.client

import dev.prilerio.LegendCatalog
import dev.prilerio.LegendEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Legend entry editor (header + panel). */
@Environment(EnvType.CLIENT)
class LegendEntryEditScreen(
    private val parent: LegendEditorScreen,
    private val entry: LegendEntry,
) : class_437(class_2561.method_43470("Edit Legend")) {

    // widgets
    private lateinit var pokemonCombo: UiCombo
    private lateinit var biomeCombo: UiCombo
    private lateinit var nameField: UiTextField
    private lateinit var hourStartField: UiTextField
    private lateinit var hourEndField: UiTextField
    private lateinit var maxYField: UiTextField
    private lateinit var weatherBtn: UiButton
    /**
     * Set in init to entry.weather uppercased when it is one of weathers, else "ANY": "rain"
     * becomes "RAIN" and "snow" becomes "ANY".
     */
    private var weather: String

    /**
     * Cleared at the start of method_25426 so that laying out again does not duplicate widgets.
     */
    private val fields = ArrayList<UiTextField>()
    private val buttons = ArrayList<UiButton>()
    private val combos = ArrayList<UiCombo>()
    private var panelX = 0
    private var panelY = 0
    private var panelW = 420
    private var panelH = 300

    // biome list region
    private var biomeListX = 0
    private var biomeListY = 0
    private var biomeListW = 0
    private val biomeRowH = 12
    private val biomeVisible = 5
    private var biomeScroll = 0
    /**
     * Carries fractional wheel deltas between scroll events so small deltas add up to whole rows.
     */
    private var scrollAcc = 0.0

    private val weathers = listOf("ANY", "CLEAR", "RAIN", "STORM")

    init { weather = if (weathers.contains(entry.weather.uppercase())) entry.weather.uppercase() else "ANY" }

    override fun method_25426() {
        fields.clear(); buttons.clear(); combos.clear()
        // Panel sizes are recomputed on each layout, replacing the field defaults. A 400-wide
        // screen gives panelW 320, while a 1000-wide screen is capped at 440.
        panelW = (field_22789 - 80).coerceAtMost(440)
        panelH = (field_22790 - 40).coerceAtMost(320)
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        // Widget rows start at panelY+34 and step 24, so the labels drawn at +38, +62, +86 and
        // +134 in method_25394 line up with the Pokémon, name, hour and max Y rows.
        val lx = panelX + 110
        val fieldW = panelW - 110 - 20
        var y = panelY + 34

        // Pokémon
        pokemonCombo = UiCombo(lx, y, 180, 16, LegendCatalog.LEGENDS.map { it.id to it.display }, entry.pokemon).apply {
            // Fills the name only when it is blank, so a typed name is not overwritten by a new
            // selection.
            onSelect = { id ->
                if (nameField.text.isBlank()) nameField.text = LegendCatalog.displayFor(id)
            }
        }
        combos.add(pokemonCombo)
        y += 24
        // display name
        nameField = txt(lx, y, 200); nameField.text = entry.displayName; nameField.placeholder = "ชื่อแสดง"
        y += 24
        // hour window
        hourStartField = num(lx, y, 36, entry.hourStart)
        hourEndField = num(lx + 100, y, 36, entry.hourEnd)
        y += 24
        // weather
        weatherBtn = UiButton(lx, y, 90, 16, "Weather: $weather", -1) { cycleWeather() }
        buttons.add(weatherBtn)
        y += 24
        // max Y
        maxYField = num(lx, y, 50, entry.maxY)
        y += 26

        // biome editor row
        biomeCombo = UiCombo(lx, y, 150, 16, LegendCatalog.BIOMES.map { it to it }, LegendCatalog.BIOMES.first())
        combos.add(biomeCombo)
        buttons.add(UiButton(lx + 156, y, 44, 16, "+ Add", 0xFF8CF08C.toInt()) { addBiome() })
        y += 22
        // The biome list sits 22 px below the biome combo and is panelW-130 wide.
        biomeListX = lx; biomeListY = y; biomeListW = fieldW

        // footer buttons
        val by = panelY + panelH - 26
        buttons.add(UiButton(panelX + 16, by, 70, 20, "Delete", 0xFFFF8C8C.toInt()) { onDelete() })
        buttons.add(UiButton(panelX + panelW - 130, by, 114, 20, "Done", 0xFF8CF08C.toInt()) { method_25419() })
    }

    private fun txt(x: Int, y: Int, w: Int): UiTextField {
        val f = UiTextField(x, y, w, 16); fields.add(f); return f
    }
    private fun num(x: Int, y: Int, w: Int, v: Int): UiTextField {
        val f = txt(x, y, w); f.numeric = true; f.text = v.toString(); return f
    }
    private fun cycleWeather() {
        // Wraps around: from STORM (index 3), (3+1)%4 gives 0, which is ANY.
        weather = weathers[(weathers.indexOf(weather) + 1) % weathers.size]
        weatherBtn.label = "Weather: $weather"
    }
    private fun addBiome() {
        // Uppercased before the check, so this path never adds a duplicate to entry.biomes.
        val b = biomeCombo.value.uppercase()
        if (b.isNotBlank() && b !in entry.biomes) entry.biomes.add(b)
    }
    /**
     * Numbers fall back to the entry's current value when intValue cannot use the text, then are
     * clamped: an hour of 30 becomes 23, and max Y stays within -1..384. A blank name becomes the
     * catalog display name for the chosen Pokémon.
     */
    private fun applyToEntry() {
        entry.pokemon = pokemonCombo.value
        entry.displayName = nameField.text.trim().ifBlank { LegendCatalog.displayFor(entry.pokemon) }
        entry.hourStart = hourStartField.intValue(entry.hourStart).coerceIn(0, 23)
        entry.hourEnd = hourEndField.intValue(entry.hourEnd).coerceIn(0, 23)
        entry.weather = weather
        entry.maxY = maxYField.intValue(entry.maxY).coerceIn(-1, 384)
    }
    /**
     * Unlike method_25419, this skips applyToEntry, so pending field edits are dropped along with
     * the entry.
     */
    private fun onDelete() { ClientLegendState.config.entries.remove(entry); field_22787?.method_1507(parent) }
    /**
     * Done calls this too, so both ways out apply the edits before returning to parent.
     */
    override fun method_25419() { applyToEntry(); field_22787?.method_1507(parent) }

    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(ctx, mouseX, mouseY, delta)
        // panel with header
        ctx.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000)
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + panelH,
            LegendEditorScreen.C_BODY_TOP, LegendEditorScreen.C_BODY_BOT)
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + 22, 0x3AFFC24D, 0x00FFC24D)
        ctx.method_51433(field_22793, "แก้ไขเลเจนดารี่", panelX + 16, panelY + 7, 0xFFFFD86B.toInt(), true)

        // labels
        val lx = panelX + 16
        ctx.method_51433(field_22793, "โปเกม่อน:", lx, panelY + 38, -1, false)
        ctx.method_51433(field_22793, "ชื่อแสดง:", lx, panelY + 62, -1, false)
        ctx.method_51433(field_22793, "ชั่วโมง:", lx, panelY + 86, -1, false)
        // The separator sits between the hour fields at lx and lx+100.
        ctx.method_51433(field_22793, "-", panelX + 110 + 86, panelY + 86, 0xFFAAAAAA.toInt(), false)
        ctx.method_51433(field_22793, "Y สูงสุด:", lx, panelY + 134, -1, false)
        ctx.method_51433(field_22793, "(-1=ไม่จำกัด)", panelX + 110 + 56, panelY + 134, 0xFFAAAAAA.toInt(), false)
        ctx.method_51433(field_22793, "ไบโอม:", lx, panelY + 158, -1, false)

        // Combo overlays are drawn at the end of this method so open dropdowns cover the fields,
        // buttons and biome list.
        fields.forEach { it.render(ctx, field_22793, mouseX, mouseY) }
        buttons.forEach { it.render(ctx, field_22793, mouseX, mouseY) }
        combos.forEach { it.render(ctx, field_22793, mouseX, mouseY) }

        // biome list
        renderBiomeList(ctx, mouseX, mouseY)

        // combo overlays last (on top)
        combos.forEach { it.renderOverlay(ctx, field_22793, mouseX, mouseY) }
    }

    private fun renderBiomeList(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Five rows of 12 px give a 60 px list.
        val listH = biomeVisible * biomeRowH
        ctx.method_25294(biomeListX, biomeListY, biomeListX + biomeListW, biomeListY + listH, 0x22000000)
        // Clamped each frame because removals can shrink the list: with 7 biomes maxScroll is 2,
        // and after dropping to 5 the scroll falls back to 0.
        val maxScroll = (entry.biomes.size - biomeVisible).coerceAtLeast(0)
        biomeScroll = biomeScroll.coerceIn(0, maxScroll)
        if (entry.biomes.isEmpty()) {
            ctx.method_51433(field_22793, "§7(ว่าง = ทุกไบโอม)", biomeListX + 4, biomeListY + 2, 0xFFAAAAAA.toInt(), false)
        }
        for (i in 0 until biomeVisible) {
            val idx = biomeScroll + i
            if (idx >= entry.biomes.size) break
            val ry = biomeListY + i * biomeRowH
            // The hover tint spans the whole row, because a click anywhere on the row removes it,
            // not only on the ✕.
            val hover = mouseX in biomeListX until (biomeListX + biomeListW) && mouseY in ry until (ry + biomeRowH)
            if (hover) ctx.method_25294(biomeListX, ry, biomeListX + biomeListW, ry + biomeRowH, 0x33FF5555)
            ctx.method_51433(field_22793, entry.biomes[idx], biomeListX + 4, ry + 2, -1, false)
            ctx.method_51433(field_22793, "✕", biomeListX + biomeListW - 10, ry + 2, 0xFFFF8C8C.toInt(), false)
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // every combo gets the click so open dropdowns can react
            var comboHit = false
            for (c in combos) if (c.click(mouseX, mouseY)) comboHit = true
            // A combo hit clears field focus so typing goes to the combo and not to an old field.
            if (comboHit) { fields.forEach { it.focused = false }; return true }
            // The first button that accepts the click consumes it.
            buttons.forEach { if (it.click(mouseX, mouseY)) return true }
            fields.forEach { it.click(mouseX, mouseY) }
            // Once any field is focused after the clicks, the click is consumed and the biome list
            // is not checked.
            if (fields.any { it.focused }) { combos.forEach { }; return true }
            // biome list: click row -> remove
            val listH = biomeVisible * biomeRowH
            if (mouseX >= biomeListX && mouseX < biomeListX + biomeListW &&
                mouseY >= biomeListY && mouseY < biomeListY + listH) {
                // Row from offset: a click 30 px below the list top gives 30/12 = 2, so it removes
                // biomeScroll+2.
                val idx = biomeScroll + ((mouseY - biomeListY) / biomeRowH).toInt()
                if (idx in entry.biomes.indices) { entry.biomes.removeAt(idx); return true }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // A focused combo gets typed characters before any field.
        combos.firstOrNull { it.focused }?.let { if (it.charTyped(chr)) return true }
        fields.firstOrNull { it.focused }?.let { if (it.charTyped(chr)) return true }
        return super.method_25400(chr, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        combos.firstOrNull { it.focused }?.let { if (it.keyPressed(keyCode)) return true }
        val f = fields.firstOrNull { it.focused }
        // Key code 256 only unfocuses the field and is consumed. Other keys go to the field first.
        if (f != null) { if (keyCode == 256) { f.focused = false; return true }; if (f.keyPressed(keyCode)) return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // An open combo gets the wheel first, so the biome list scrolls only when no combo takes
        // it.
        combos.forEach { if (it.mouseScrolled(mouseX, mouseY, v)) return true }
        val listH = biomeVisible * biomeRowH
        if (mouseX >= biomeListX && mouseX < biomeListX + biomeListW &&
            mouseY >= biomeListY && mouseY < biomeListY + listH) {
            val m = (entry.biomes.size - biomeVisible).coerceAtLeast(0)
            // Wheel deltas of 0.4 build up as 0.4, 0.8 and then 1.2, which gives a step of 1 with
            // 0.2 left over. A positive delta lowers biomeScroll toward the top.
            scrollAcc += v
            val step = scrollAcc.toInt()
            scrollAcc -= step
            biomeScroll = (biomeScroll - step).coerceIn(0, m)
            return true
        }
        return super.method_25401(mouseX, mouseY, h, v)
    }
}
