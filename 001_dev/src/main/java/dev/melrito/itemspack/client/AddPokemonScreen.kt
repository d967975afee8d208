/*
 * Lets the user pick a Pokémon species from a scrollable list that is filtered on the client, and
 * set its level, minimum IV, count and three toggles, plus a percent for random packs. It then
 * sends one addpokemon EditAction and reopens the parent screen. method_25426 lays out the text
 * fields and loads the species names. method_25394 draws each frame and records which row, toggle
 * or button lies under the mouse, and method_25402 acts on those recorded flags. A click therefore
 * counts only against what the last drawn frame showed.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.CobblemonHelper
import dev.melrito.itemspack.EditAction
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Client GUI for adding a Pokémon to a pack: a searchable species list plus
 * level / IV / count / shiny / HA / unbreedable, and (for random packs) a percent.
 * On confirm it sends an [EditAction] and returns to the parent screen.
 */
@Environment(EnvType.CLIENT)
class AddPokemonScreen(
    private val parent: class_437,
    private val packId: String,
    private val random: Boolean,
) : class_437(class_2561.method_43470("Add Pokemon")) {

    private var search: class_342? = null
    private var levelField: class_342? = null
    private var ivField: class_342? = null
    private var countField: class_342? = null
    private var percentField: class_342? = null

    // The species list is sourced locally from Cobblemon (no server round-trip);
    // an empty list means Cobblemon isn't loaded on this client.
    private var px = 0; private var py = 0
    /**
     * Filled once in method_25426 and not refreshed while the screen is open.
     */
    private var allSpecies: List<String> = emptyList()
    private var query = ""
    /**
     * Index in filtered of the first visible row, kept between 0 and the filtered size minus
     * LIST_ROWS.
     */
    private var listScroll = 0
    /**
     * Holds the fractional part of wheel input so that small scroll amounts add up to whole rows
     * over several events.
     */
    private var scrollAcc = 0.0
    /**
     * Stores the species name rather than its index, so the selection survives a change of the
     * search filter.
     */
    private var selected: String? = null
    private var shiny = false
    private var ha = false
    private var unbreed = false

    companion object {
        const val W = 380
        const val H = 232
        const val PAD = 14
        const val LIST_W = 150
        const val LIST_ROWS = 7
        const val LIST_RH = 13
    }

    /**
     * Recomputed on every access; a blank query shows every species, and otherwise the query is
     * matched as a case-insensitive substring.
     */
    private val filtered: List<String>
        get() = if (query.isBlank()) allSpecies else allSpecies.filter { it.contains(query, true) }

    override fun method_25426() {
        super.method_25426()
        // Centers the panel; for example, a width of 480 gives px = (480 - 380) / 2 = 50.
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2
        allSpecies = CobblemonHelper.listSpeciesNames()
        // The list is filtered on the client as the search text changes.
        val s = class_342(field_22793, px + PAD, py + PAD + 14, LIST_W, 16, class_2561.method_43470(""))
        // Each edit of the search text sets listScroll back to 0, so the list shows the first
        // matches.
        s.method_47404(class_2561.method_43470("§7ค้นหา...")); s.method_1863 { query = it; listScroll = 0 }
        method_37063(s); search = s

        // The fields sit 70 pixels right of the label column that method_25394 draws at px + PAD +
        // LIST_W + PAD.
        val rx = px + PAD + LIST_W + PAD + 70
        // Starts at py + PAD + 30, the same height as the first label row drawn at py + PAD + 14 +
        // 16, and steps by 22 like the labels.
        var ty = py + PAD + 30
        levelField = field(rx, ty, "1"); ty += 22
        ivField = field(rx, ty, "0"); ty += 22
        countField = field(rx, ty, "1"); ty += 22
        // The percent field starts empty so its placeholder shows; if it is left empty, the value
        // sent is -1.0.
        if (random) {
            val p = class_342(field_22793, rx, ty, 70, 16, class_2561.method_43470(""))
            p.method_47404(class_2561.method_43470("§7auto")); method_37063(p); percentField = p
        }
    }

    private fun field(x: Int, y: Int, init: String): class_342 {
        val f = class_342(field_22793, x, y, 70, 16, class_2561.method_43470(""))
        f.method_1852(init); method_37063(f); return f
    }

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(ctx, mouseX, mouseY, delta)
        PackUi.drawPanel(ctx, px, py, W, H, 0x3AC040FF, 0)
        ctx.method_25300(field_22793, "§b+ Add Pokemon", px + W / 2, py + PAD - 8, 0xFFFFFF)

        // --- species list ---
        if (allSpecies.isEmpty()) {
            ctx.method_25303(field_22793, "§c(ไม่มี Cobblemon)", px + PAD, py + PAD + 14, 0xFF5555)
        }
        val listX = px + PAD; val listY = py + PAD + 14 + 20
        // Reset each frame, so a click selects a row only if the mouse was over it in the last
        // drawn frame.
        hoveredSpecies = -1
        val filtered = filtered
        // With 20 matches and 7 rows, maxScroll is 13; the clamp on the next line keeps listScroll
        // valid after a search shrinks the list.
        val maxScroll = (filtered.size - LIST_ROWS).coerceAtLeast(0)
        listScroll = listScroll.coerceIn(0, maxScroll)
        for (i in 0 until LIST_ROWS) {
            val idx = i + listScroll; if (idx >= filtered.size) break
            val ey = listY + i * LIST_RH; val sp = filtered[idx]
            // Both ranges are inclusive, so a row's bottom edge overlaps the next row's top; at
            // that pixel the later row wins because it overwrites hoveredSpecies.
            val hov = mouseX in listX..(listX + LIST_W) && mouseY in ey..(ey + LIST_RH)
            if (hov) hoveredSpecies = idx
            if (sp == selected || hov) ctx.method_25294(listX, ey, listX + LIST_W, ey + LIST_RH, if (sp == selected) 0x66FFFFFF else 0x33FFFFFF)
            val col = if (sp == selected) "§a" else "§f"
            ctx.method_25303(field_22793, col + sp.replaceFirstChar { it.uppercase() }, listX + 2, ey + 2, 0xFFFFFF)
        }

        // --- config panel (right) ---
        val rx = px + PAD + LIST_W + PAD
        var ty = py + PAD + 14
        ctx.method_25303(field_22793, "§fSelected: §e${selected?.replaceFirstChar { it.uppercase() } ?: "-"}", rx, ty, 0xFFFFFF); ty += 16
        ctx.method_25303(field_22793, "§7Level:", rx, ty + 4, 0xAAAAAA); ty += 22
        ctx.method_25303(field_22793, "§7Min IV:", rx, ty + 4, 0xAAAAAA); ty += 22
        ctx.method_25303(field_22793, "§7Count:", rx, ty + 4, 0xAAAAAA); ty += 22
        if (random) { ctx.method_25303(field_22793, "§7Percent:", rx, ty + 4, 0xAAAAAA) }

        // toggles
        val toggleY = py + PAD + if (random) 118 else 100
        var bx = rx
        hovShiny = toggle(ctx, bx, toggleY, "Shiny", shiny, mouseX, mouseY); bx += 74
        hovHa = toggle(ctx, bx, toggleY, "HA", ha, mouseX, mouseY); bx += 54
        hovUnbreed = toggle(ctx, bx, toggleY, "Unbreed", unbreed, mouseX, mouseY)

        // submit
        val addY = py + H - PAD - 22
        // The button always spans to the right padding; while no species is selected it shows a
        // prompt, and method_25402 ignores clicks on it.
        hovAdd = PackUi.button(ctx, rx, addY, px + W - PAD - rx, 22, mouseX, mouseY,
            0xDD33DD55.toInt(), 0xFF55FF77.toInt(),
            if (selected == null) "§7เลือกโปเกม่อนก่อน" else "§fAdd")

        // The widgets are drawn after the panel so that the text fields appear on top of it.
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    private var hoveredSpecies = -1; private var hovAdd = false
    private var hovShiny = false; private var hovHa = false; private var hovUnbreed = false

    /**
     * The box width is the label's text width plus 16; the method returns the hover state so that
     * method_25402 can flip the matching flag.
     */
    private fun toggle(ctx: class_332, x: Int, y: Int, label: String, on: Boolean, mx: Int, my: Int): Boolean {
        val w = field_22793.method_1727(label) + 16
        val hov = mx in x..(x + w) && my in y..(y + 16)
        val color = if (on) 0xCC33CC55.toInt() else 0x99333355.toInt()
        ctx.method_25296(x, y, x + w, y + 16, color, PackUi.darker(color))
        ctx.method_25303(field_22793, (if (on) "§a✔" else "§7✗") + "§f$label", x + 3, y + 4, 0xFFFFFF)
        return hov
    }

    /**
     * Example: three events of 0.4 leave the accumulator at 1.2, so step is 1 and 0.2 carries
     * over; a positive amount lowers listScroll, which scrolls up.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val max = (filtered.size - LIST_ROWS).coerceAtLeast(0)
        scrollAcc += verticalAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // When the list fits in LIST_ROWS, the event goes to super, but scrollAcc has still been
        // updated.
        if (max > 0) { listScroll = (listScroll - step).coerceIn(0, max); return true }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // The checks run in order and each one returns, so one click does at most one thing.
            if (hoveredSpecies in filtered.indices) { selected = filtered[hoveredSpecies]; return true }
            if (hovShiny) { shiny = !shiny; return true }
            if (hovHa) { ha = !ha; return true }
            if (hovUnbreed) { unbreed = !unbreed; return true }
            if (hovAdd && selected != null) {
                val species = selected!!
                // Bad input falls back to a default: "150" becomes 100 and "abc" becomes 1.
                val level = levelField?.method_1882()?.toIntOrNull()?.coerceIn(1, 100) ?: 1
                // The value is clamped to 0..6, so "9" is sent as 6.
                val iv = ivField?.method_1882()?.toIntOrNull()?.coerceIn(0, 6) ?: 0
                val count = countField?.method_1882()?.toIntOrNull()?.coerceIn(1, 64) ?: 1
                // The value is -1.0 for non-random packs or input that does not parse; otherwise
                // it is clamped to 0.01..100.
                val percent = if (random) percentField?.method_1882()?.toDoubleOrNull()?.coerceIn(0.01, 100.0) ?: -1.0 else -1.0
                ItemsPackClientNet.sendEdit(EditAction(
                    action = "addpokemon", packId = packId, species = species, level = level,
                    count = count, minPerfectIv = iv, percent = percent,
                    shiny = shiny, hiddenAbility = ha, unbreed = unbreed,
                ))
                // Returns to the parent right after sending, without waiting for any reply.
                class_310.method_1551().method_1507(parent); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key code 256 returns to the parent without sending anything.
        if (keyCode == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
