/*
 * Draws a centered, read-only panel of the current season's ban data from ClientRankState: a
 * species icon grid with hover tooltips, rows of banned mechanics with icons, and per-type team
 * caps. Init computes the panel position from the screen size, and render reads that position.
 * Render then moves a running y cursor down the panel, cutting each section off at a margin 24px
 * above the panel bottom, where the ESC hint sits. Escape or close plays the close sound and
 * reopens the parent screen.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientRankState
import dev.braralin.client.RankSounds
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Read-only Ban List screen. Shows three sections from [ClientRankState.banList]:
 *  - Banned pokemon (species)
 *  - Banned forms (Mega / Tera / Dynamax)
 *  - Type cap (max N members per type, 0 or less = type fully banned)
 */
@Environment(EnvType.CLIENT)
class BanListScreen(private val parent: class_437?) :
    class_437(class_2561.method_43470("Ban List")), RankScreen {

    private val panelW = 360
    private val panelH = 300
    /**
     * panelX and panelY stay 0 until method_25426 centers the panel; render and drawIconGrid both
     * read them.
     */
    private var panelX = 0
    private var panelY = 0
    private val iconSize = 18
    private val cellPad = 6

    override fun method_25426() {
        super.method_25426()
        // For example, a 480-wide screen gives panelX = (480 - 360) / 2 = 60; a screen narrower
        // than 360 gives a negative x.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        RankUi.panel(context, panelX, panelY, panelW, panelH)

        context.method_25300(
            this.field_22793,
            "§c🚫 Ban List Season ${ClientRankState.seasonNumber}",
            panelX + panelW / 2, panelY + 10, 0xFFFFFF
        )
        context.method_25294(panelX + 16, panelY + 24, panelX + panelW - 16, panelY + 25, 0x44FFFFFF)

        val ban = ClientRankState.banList
        // Form ids are lowercased before lookup, but type ids are looked up as given; unknown ids
        // of either kind fall back to the id with its first letter capitalized.
        val formLabels = mapOf(
            "mega" to "Mega Evolution",
            "tera" to "Terastallization",
            "dynamax" to "Dynamax"
        )
        val typeLabels = mapOf(
            "legendary" to "Legendary",
            "sub_legendary" to "Sub-Legendary",
            "mythical" to "Mythical",
            "paradox" to "Paradox",
            "ultra_beast" to "Ultra Beast"
        )

        // cy is the top of the next element; every section advances it, so section order sets
        // vertical layout.
        var cy = panelY + 32
        // The empty message shows only when all three collections are empty.
        val hasAny = ban.bannedSpecies.isNotEmpty() || ban.bannedForms.isNotEmpty() || ban.typeLimits.isNotEmpty()
        if (!hasAny) {
            context.method_25300(
                this.field_22793,
                "§7ไม่มีการแบนใน Season นี้",
                panelX + panelW / 2, cy + 40, 0x888888
            )
        } else {
            // Section 1: banned species
            if (ban.bannedSpecies.isNotEmpty()) {
                context.method_25303(this.field_22793, "§cโปเกม่อนที่แบน:", panelX + 16, cy, 0xFF6666)
                cy += 12
                // An empty stack (method_7960) becomes a fallback Poké Ball, so every species
                // still gets one cell and items stay index-aligned with tooltips.
                val items = ban.bannedSpecies.map { species ->
                    val it = ClientCobblemonBridge.pokemonItem(species)
                    if (it.method_7960()) ClientCobblemonBridge.fallbackPokeBall() else it
                }
                // For example, "pikachu" becomes "Pikachu".
                val tooltips = ban.bannedSpecies.map { it.replaceFirstChar { c -> c.uppercase() } }
                cy = drawIconGrid(context, cy, items, tooltips, mouseX, mouseY)
                cy += 6
            }

            // Section 2: banned forms
            if (ban.bannedForms.isNotEmpty()) {
                context.method_25303(this.field_22793, "§eกลไกที่แบน:", panelX + 16, cy, 0xFFDD44)
                cy += 12
                for (form in ban.bannedForms) {
                    // A 16px row that would enter the bottom margin ends the loop, so any
                    // remaining forms are not drawn.
                    if (cy + 16 > panelY + panelH - 24) break
                    val label = formLabels[form.lowercase()] ?: form.replaceFirstChar { it.uppercase() }
                    context.method_25294(panelX + 16, cy, panelX + panelW - 16, cy + 15, 0x44222244)

                    // Draw icon at scale 0.875 (14px) to fit the row
                    val icon = ClientCobblemonBridge.formIconItem(form)
                    if (!icon.method_7960()) {
                        val matrices = context.method_51448()
                        matrices.method_22903()
                        // Translate then scale by 0.875 so the 16px item draws at 14px inside the
                        // 15px row; push and pop keep the scale off later draws.
                        matrices.method_22904((panelX + 18).toDouble(), (cy + 0.5).toDouble(), 0.0)
                        matrices.method_22905(0.875f, 0.875f, 1f)
                        context.method_51427(icon, 0, 0)
                        matrices.method_22909()
                    }
                    context.method_25303(this.field_22793, "§f$label", panelX + 36, cy + 4, 0xFFFFFF)
                    val tag = "§c🚫 Ban"
                    // Right-aligns the tag 24px in from the panel's right edge using its measured
                    // width.
                    context.method_25303(this.field_22793, tag,
                        panelX + panelW - 24 - field_22793.method_1727(tag), cy + 4, 0xFF6666)
                    cy += 17
                }
                cy += 6
            }

            // Section 3: type caps
            if (ban.typeLimits.isNotEmpty()) {
                context.method_25303(this.field_22793, "§bจำกัดจำนวนต่อทีม:", panelX + 16, cy, 0x66CCFF)
                cy += 12
                // Sorting by key gives a fixed row order whatever the map's iteration order.
                for ((type, max) in ban.typeLimits.entries.sortedBy { it.key }) {
                    if (cy + 12 > panelY + panelH - 24) break
                    val label = typeLabels[type] ?: type.replaceFirstChar { it.uppercase() }
                    context.method_25294(panelX + 16, cy, panelX + panelW - 16, cy + 11, 0x44222244)
                    context.method_25303(this.field_22793, "§f$label", panelX + 22, cy + 2, 0xFFFFFF)
                    // A cap of zero or below shows the fully-banned text; otherwise the cap count
                    // is shown.
                    val maxText = if (max <= 0) "§cแบนทั้งหมด" else "§eสูงสุด $max ตัว"
                    context.method_25303(this.field_22793, maxText,
                        panelX + panelW - 100, cy + 2, 0xFFFFFF)
                    cy += 13
                }
            }
        }

        context.method_25300(
            this.field_22793, "§7[ESC] กลับ",
            panelX + panelW / 2, panelY + panelH - 14, 0x888888
        )
    }

    /** Returns the y position after the grid. */
    private fun drawIconGrid(
        context: class_332,
        startY: Int,
        items: List<class_1799>,
        tooltips: List<String>,
        mouseX: Int,
        mouseY: Int
    ): Int {
        // With these values cell = 24, gridW = 328 and perRow = 328 / 24 = 13; coerceAtLeast keeps
        // the divisor at 1 or more.
        val cell = iconSize + cellPad
        val gridW = panelW - 32
        val perRow = (gridW / cell).coerceAtLeast(1)
        val startX = panelX + 16
        var hoverIdx = -1
        // Items fill rows left to right: index 14 with 13 per row lands at row 1, column 1.
        items.forEachIndexed { i, stack ->
            val row = i / perRow
            val col = i % perRow
            val ix = startX + col * cell
            val iy = startY + row * cell
            // This return skips only the current icon, like continue; a clipped icon is not drawn
            // and cannot set the hover index.
            if (iy + iconSize > panelY + panelH - 24) return@forEachIndexed
            context.method_25294(ix - 1, iy - 1, ix + iconSize + 1, iy + iconSize + 1, 0x44222244)
            val matrices = context.method_51448()
            matrices.method_22903()
            val scale = iconSize / 16f
            matrices.method_22904(ix.toDouble(), iy.toDouble(), 0.0)
            matrices.method_22905(scale, scale, 1f)
            context.method_51427(stack, 0, 0)
            matrices.method_22909()
            if (mouseX in ix..(ix + iconSize) && mouseY in iy..(iy + iconSize)) {
                hoverIdx = i
            }
        }
        // Ceiling division: 14 items at 13 per row give 2 rows, so endY = startY + 48, counting
        // clipped rows too.
        val rows = (items.size + perRow - 1) / perRow
        val endY = startY + rows * cell
        // The tooltip is drawn after every icon so it appears above the grid.
        if (hoverIdx in items.indices) {
            context.method_51438(
                this.field_22793,
                class_2561.method_43470(tooltips[hoverIdx]),
                mouseX, mouseY
            )
        }
        return endY
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // 256 is the GLFW escape key; routing it through method_25419 makes it play the close
        // sound too.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() {
        RankSounds.closeMenu()
        // Opens the parent screen rather than simply closing this one.
        field_22787?.method_1507(parent)
    }

    override fun method_25421(): Boolean = false

    /**
     * No extra refresh is needed, since render reads ClientRankState every frame.
     */
    override fun onDataSync() = super.onDataSync()
}
