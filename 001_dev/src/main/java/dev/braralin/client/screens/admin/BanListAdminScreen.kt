/*
 * Draws an admin panel for the ban list held in ClientRankState.adminBanList and turns clicks on
 * it into AdminRequestPayload messages sent with ClientPlayNetworking. The panel has three stacked
 * sections: banned species tags, form toggle buttons and per-tag team limits. method_25394 and
 * method_25402 each rebuild the same layout from panelX/panelY and the current ban list, so every
 * offset or size change must be made in both. The screen never edits the ban list itself, so what
 * it shows changes only when ClientRankState.adminBanList changes.
 */
package dev.braralin.client.screens.admin

import dev.braralin.client.ClientRankState
import dev.braralin.client.screens.RankScreen
import dev.braralin.network.AdminRequestPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class BanListAdminScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Ban List Admin")), RankScreen {

    /**
     * The panel size is fixed; panelX/panelY are set in method_25426 and read by both the drawing
     * code and the click code.
     */
    private val panelW = 340; private val panelH = 310
    private var panelX = 0; private var panelY = 0

    // ── Species input ─────────────────────────────────────────────────────────
    private lateinit var speciesInput: class_342

    // ── Form toggles ──────────────────────────────────────────────────────────
    private data class FormToggle(val id: String, val label: String)
    /**
     * List order sets each button's slot from left to right. Each id is the value sent with
     * ban_add_form/ban_remove_form and is matched case-insensitively against bannedForms.
     */
    private val formToggles = listOf(
        FormToggle("mega",      "Mega Evolution"),
        FormToggle("tera",      "Terastallization"),
        FormToggle("dynamax",   "Dynamax"),
    )

    // ── Type limits ───────────────────────────────────────────────────────────
    private data class TypeLimitRow(val tag: String, val label: String)
    /**
     * The tag is both the key looked up in typeLimits and the prefix of the "tag:value" payload,
     * and the list index sets the row's y.
     */
    private val typeRows = listOf(
        TypeLimitRow("legendary",     "Legendary"),
        TypeLimitRow("sub_legendary", "Sub-Legendary"),
        TypeLimitRow("mythical",      "Mythical"),
        TypeLimitRow("paradox",       "Paradox"),
        TypeLimitRow("ultra_beast",   "Ultra Beast"),
    )

    override fun method_25426() {
        super.method_25426()
        /**
         * Centers the panel, e.g. a field_22789 of 854 gives panelX = (854 - 340) / 2 = 257.
         */
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - panelH) / 2

        /**
         * The input ends at panelX + 216, just left of the add button at panelX + 228, which
         * method_25402 hit-tests with literal offsets.
         */
        speciesInput = class_342(field_22793, panelX + 16, panelY + 64, 200, 16, class_2561.method_43470("")).apply {
            method_1880(64)
            method_47404(class_2561.method_43470("เช่น: charizard"))
        }
        method_37063(speciesInput)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        context.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC1A1A2E.toInt())
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x55FFFFFF)
        context.method_25300(field_22793, "§c🚫 Ban List Admin", panelX + panelW / 2, panelY + 10, 0xFFFFFF)

        // Read on every frame, so the panel always shows the latest list with no local copy.
        val ban = ClientRankState.adminBanList

        // ── SPECIES SECTION ──────────────────────────────────────────────────
        context.method_25303(field_22793, "§cแบนโปเกม่อน:", panelX + 16, panelY + 30, 0xFF6666)
        context.method_25303(field_22793, "§7พิมพ์ชื่อสายพันธุ์ (lowercase)", panelX + 16, panelY + 44, 0x888888)

        // speciesInput widget auto-renders via method_37063
        context.method_25294(speciesInput.method_46426() - 2, speciesInput.method_46427() - 2, speciesInput.method_46426() + speciesInput.method_25368() + 2, speciesInput.method_46427() + speciesInput.method_25364() + 2, 0x44FFFFFF)

        drawAddBtn(context, mouseX, mouseY, panelX + 228, panelY + 62)

        // ── Current species tags ──────────────────────────────────────────────
        var tagX = panelX + 16; var tagY = panelY + 88
        // Tags are 80 wide on an 84 pitch and wrap once tagX + 80 passes panelX + 324. Starting x
        // offsets are 16, 100 and 184, and the next would be 268 (268 + 80 > 324), so three tags
        // fit per row.
        ban.bannedSpecies.forEach { s ->
            if (tagX + 80 > panelX + panelW - 16) { tagX = panelX + 16; tagY += 16 }
            drawTagWithRemove(context, s, tagX, tagY)
            tagX += 84
        }
        // With no tags, tagY + 16 equals panelY + 104, so the form section never moves above that
        // line. Four tags put tagY at panelY + 104 and push this to panelY + 120.
        val speciesEndY = maxOf(tagY + 16, panelY + 104)

        // ── FORMS SECTION ─────────────────────────────────────────────────────
        val formStartY = speciesEndY + 8
        context.method_25294(panelX + 16, formStartY, panelX + panelW - 16, formStartY + 1, 0x44FFFFFF)
        context.method_25303(field_22793, "§eแบนรูปแบบ (กดเพื่อ Toggle):", panelX + 16, formStartY + 6, 0xFFDD44)

        // (340 - 32 - 16) / 3 = 97 after integer division, so the three buttons start at offsets
        // 16, 121 and 226 and the last ends at 323.
        val btnW = (panelW - 32 - 16) / formToggles.size.coerceAtLeast(1)
        val btnH = 24; val btnY = formStartY + 22
        formToggles.forEachIndexed { i, t ->
            val bx = panelX + 16 + i * (btnW + 8)
            // The match ignores case, so a stored "Mega" still shows as banned for the id "mega".
            val isOn = ban.bannedForms.any { it.equals(t.id, ignoreCase = true) }
            val hov  = mouseX in bx..(bx + btnW) && mouseY in btnY..(btnY + btnH)
            // Branch order matters: a banned button under the cursor takes the bright red before
            // the plain hover color is considered.
            val bg   = when { isOn && hov -> 0xCCFF4444.toInt(); isOn -> 0xCCCC2222.toInt(); hov -> 0xCC444466.toInt(); else -> 0x882D2D55.toInt() }
            context.method_25294(bx, btnY, bx + btnW, btnY + btnH, bg)
            val borderC = if (isOn) 0xAAFF6666.toInt() else 0x44FFFFFF
            context.method_25294(bx, btnY, bx + btnW, btnY + 1, borderC)
            context.method_25294(bx, btnY, bx + 1, btnY + btnH, borderC)
            context.method_25294(bx, btnY + btnH - 1, bx + btnW, btnY + btnH, borderC and 0x55FFFFFF)
            context.method_25294(bx + btnW - 1, btnY, bx + btnW, btnY + btnH, borderC and 0x55FFFFFF)
            val statusText = if (isOn) "§c●Ban" else "§a○OK"
            context.method_25300(field_22793, "§f${t.label}", bx + btnW / 2, btnY + 4, 0xFFFFFF)
            context.method_25300(field_22793, statusText, bx + btnW / 2, btnY + 14, 0xFFFFFF)
        }

        // ── TYPE LIMITS SECTION ───────────────────────────────────────────────
        val limitStartY = btnY + btnH + 12
        context.method_25294(panelX + 16, limitStartY, panelX + panelW - 16, limitStartY + 1, 0x44FFFFFF)
        context.method_25303(field_22793, "§bจำกัดจำนวนต่อทีม:", panelX + 16, limitStartY + 6, 0x66CCFF)
        context.method_25303(field_22793, "§7- = ไม่จำกัด / 0 = แบนทั้งหมด", panelX + 160, limitStartY + 6, 0x888888)

        val limitRowH = 18
        // Each row sits 18 pixels below the previous one, starting 22 below the section divider.
        typeRows.forEachIndexed { i, row ->
            val ry = limitStartY + 22 + i * limitRowH
            // row background
            context.method_25294(panelX + 16, ry, panelX + panelW - 16, ry + limitRowH - 2, 0x44222244)
            // label
            context.method_25303(field_22793, "§f${row.label}", panelX + 22, ry + 4, 0xFFFFFF)
            // current value
            val current = ban.typeLimits[row.tag]
            // A missing key shows "-", while any stored number, including 0, shows as that value.
            val valueText = if (current == null) "§7-" else "§e$current"
            context.method_25300(field_22793, valueText, panelX + panelW - 56, ry + 4, 0xFFFFFF)
            // [-] button
            val minusX = panelX + panelW - 90
            // Both ends of the ranges are inclusive, matching the double ranges used for clicks.
            val minusHov = mouseX in minusX..(minusX + 14) && mouseY in ry..(ry + limitRowH - 2)
            context.method_25294(minusX, ry + 1, minusX + 14, ry + limitRowH - 3, if (minusHov) 0xCC882222.toInt() else 0x88661111.toInt())
            context.method_25300(field_22793, "§f−", minusX + 7, ry + 4, 0xFFFFFF)
            // [+] button
            val plusX = panelX + panelW - 34
            val plusHov = mouseX in plusX..(plusX + 14) && mouseY in ry..(ry + limitRowH - 2)
            context.method_25294(plusX, ry + 1, plusX + 14, ry + limitRowH - 3, if (plusHov) 0xCC228822.toInt() else 0x88116611.toInt())
            context.method_25300(field_22793, "§f+", plusX + 7, ry + 4, 0xFFFFFF)
        }

        context.method_25300(field_22793, "§7[ESC] กลับ", panelX + panelW / 2, panelY + panelH - 14, 0x888888)
        // Runs after all panel fills, so anything it draws lands on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun drawAddBtn(context: class_332, mouseX: Int, mouseY: Int, x: Int, y: Int) {
        // The 100×18 box matches the panelX + 228..328 by panelY + 62..80 area that method_25402
        // treats as the add button.
        val hov = mouseX in x..(x + 100) && mouseY in y..(y + 18)
        context.method_25294(x, y, x + 100, y + 18, if (hov) 0xCC224466.toInt() else 0x88112244.toInt())
        context.method_25300(field_22793, "§b+ เพิ่ม", x + 50, y + 5, 0xFFFFFF)
    }

    private fun drawTagWithRemove(context: class_332, label: String, x: Int, y: Int) {
        context.method_25294(x, y, x + 80, y + 14, 0x44441122)
        context.method_25294(x, y, x + 80, y + 1, 0x44FFFFFF)
        val m = context.method_51448(); m.method_22903(); m.method_22904(x.toDouble(), y.toDouble(), 0.0); m.method_22905(0.75f, 0.75f, 1f)
        // The label is cut to 10 characters; the full species name is still what the remove click
        // sends.
        context.method_25303(field_22793, "§f${label.take(10)}", 2, 2, 0xFFAA88)
        m.method_22909()
        // The ✕ is centered at x + 70, and method_25402 accepts clicks from x + 62 to x + 80 as
        // removal of this tag.
        context.method_25300(field_22793, "§c✕", x + 70, y + 4, 0xFF4444)
    }

    /**
     * Rebuilds the layout top to bottom and returns true at the first area hit, so at most one
     * request is sent per click.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; every other button goes straight to super.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val ban = ClientRankState.adminBanList

        // Add species button
        if (mouseX in (panelX + 228.0)..(panelX + 328.0) && mouseY in (panelY + 62.0)..(panelY + 80.0)) {
            // Input is trimmed and lowercased, e.g. " Charizard " becomes "charizard". Blank input
            // sends nothing, but the click is still consumed.
            val v = speciesInput.method_1882().trim().lowercase()
            if (v.isNotBlank()) {
                ClientPlayNetworking.send(AdminRequestPayload("ban_add_species", v))
                // Cleared only after a send, so a blank attempt leaves the field as it was.
                speciesInput.method_1852("")
            }
            return true
        }

        // Remove species (the ✕ area on the right of each tag)
        var tagX = panelX + 16; var tagY = panelY + 88
        // The wrapping must match method_25394 exactly, or the ✕ hit areas drift away from the
        // drawn tags.
        ban.bannedSpecies.forEach { s ->
            if (tagX + 80 > panelX + panelW - 16) { tagX = panelX + 16; tagY += 16 }
            if (mouseX in (tagX + 62.0)..(tagX + 80.0) && mouseY in tagY.toDouble()..(tagY + 14.0)) {
                ClientPlayNetworking.send(AdminRequestPayload("ban_remove_species", s))
                return true
            }
            tagX += 84
        }
        // The same floor as in drawing, so the form and limit hit areas line up with the drawn
        // buttons.
        val speciesEndY = maxOf(tagY + 16, panelY + 104)

        // Form toggles
        val formStartY = speciesEndY + 8
        val btnW = (panelW - 32 - 16) / formToggles.size.coerceAtLeast(1)
        val btnH = 24; val btnY = formStartY + 22
        formToggles.forEachIndexed { i, t ->
            val bx = panelX + 16 + i * (btnW + 8)
            if (mouseX in bx.toDouble()..(bx + btnW.toDouble()) && mouseY in btnY.toDouble()..(btnY + btnH.toDouble())) {
                val isOn = ban.bannedForms.any { it.equals(t.id, ignoreCase = true) }
                // Sends the opposite of the current state, using the same case-insensitive match
                // as the drawing code.
                if (isOn) ClientPlayNetworking.send(AdminRequestPayload("ban_remove_form", t.id))
                else      ClientPlayNetworking.send(AdminRequestPayload("ban_add_form", t.id))
                return true
            }
        }

        // Type limit buttons
        val limitStartY = btnY + btnH + 12
        val limitRowH = 18
        typeRows.forEachIndexed { i, row ->
            val ry = limitStartY + 22 + i * limitRowH
            val minusX = panelX + panelW - 90
            val plusX  = panelX + panelW - 34

            // A missing limit is treated as -1, the same state that is drawn as "-".
            val current = ban.typeLimits[row.tag] ?: -1

            // [-] button: decrease limit (or set to "-" if going negative)
            if (mouseX in minusX.toDouble()..(minusX + 14.0) && mouseY in ry.toDouble()..(ry + limitRowH - 2.0)) {
                // Stepping down goes 2 to 1 to 0, and then 0 to -1. A -1 stays at -1 but is still
                // sent, e.g. "legendary:-1".
                val newVal = if (current <= 0) -1 else current - 1
                ClientPlayNetworking.send(AdminRequestPayload(
                    "ban_set_type_limit",
                    "${row.tag}:$newVal"
                ))
                return true
            }
            // [+] button: increase limit (starting from "-" → 0)
            if (mouseX in plusX.toDouble()..(plusX + 14.0) && mouseY in ry.toDouble()..(ry + limitRowH - 2.0)) {
                // Stepping up from -1 gives 0, 5 gives 6, and 6 stays 6 (still sent) because of
                // coerceAtMost.
                val newVal = if (current < 0) 0 else (current + 1).coerceAtMost(6)
                ClientPlayNetworking.send(AdminRequestPayload(
                    "ban_set_type_limit",
                    "${row.tag}:$newVal"
                ))
                return true
            }
        }

        // A left click outside every control falls through to super, e.g. to reach the
        // speciesInput widget.
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape goes through method_25419 and always returns true, so super does not also handle
        // that key.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Hands parent to field_22787's method_1507. If field_22787 is null, nothing happens.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421(): Boolean = false
    override fun onDataSync() { super.onDataSync() }
}
