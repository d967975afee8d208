/*
 * Shows a modal grid of up to six entries from ClientDaycareState.pokemonList for one nest index
 * and slot, then returns to the parent screen once the user acts. The layout is recomputed from
 * the screen size in init. Each render pass rebuilds hoveredSlot in drawGrid, and the click
 * handler reads that value, so a click acts on whatever cell was hovered in the last frame.
 * Picking a breedable entry either calls back into a DaycareScreen parent or sends a
 * SetParentPayload, then reopens the parent. Picking an unbreedable entry plays an error sound and
 * arms a three-second notice.
 */
package dev.melriria.client

import dev.melriria.network.PokemonSummaryPacket
import dev.melriria.network.SetParentPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Picker grid of the player's party shown when assigning a parent to a nest slot.
 *
 * Drawn entirely with fills and text. Each cell shows the species item icon when it
 * can be decoded, otherwise the species name. Clicking a slot hands the pick to the
 * open [DaycareScreen], or sends [SetParentPayload] to the server when opened from elsewhere.
 */
@Environment(EnvType.CLIENT)
class PokemonSelectorScreen(
    private val nestIndex: Int,
    private val slot: Int,
    private val parent: class_437,
) : class_437(class_2561.method_43470("§bSelect Pokémon")) {

    /**
     * The grid is 3 × 2. Its width is 3·64 + 2·12 = 216, and with the 42-pixel gridLeft offset on
     * each side that gives 42 + 216 + 42 = 300 = PANEL_W, so the grid sits centred. Each row is
     * CELL + CELL_GAP + LABEL_H = 90 tall.
     */
    companion object {
        const val PANEL_W = 300
        const val PANEL_H = 250
        const val PAD = 16
        const val COLS = 3
        const val ROWS = 2
        const val CELL = 64
        const val CELL_GAP = 12
        const val LABEL_H = 14
    }

    /**
     * panelX and panelY hold the panel's top-left corner and are set in init. hoveredSlot is -1
     * when no filled cell is under the mouse. noticeUntil is a wall-clock deadline in
     * milliseconds, and 0 keeps the notice hidden.
     */
    private var panelX = 0
    private var panelY = 0
    private var hoveredSlot = -1
    private var noticeUntil = 0L

    override fun method_25426() {
        super.method_25426()
        // Centres the panel. A 640-wide screen gives (640 − 300) / 2 = 170. The result goes
        // negative on a screen narrower than the panel.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2
    }

    /**
     * Returns [x, y, w, h]. Both the drawing code and the click test use it, so the drawn button
     * and its hit area always match. For example, y = panelY + 250 − 16 − 20 = panelY + 214.
     */
    private fun backBtnRect(): IntArray {
        val w = 80; val h = 20
        val x = panelX + PANEL_W / 2 - w / 2; val y = panelY + PANEL_H - PAD - h
        return intArrayOf(x, y, w, h)
    }

    private fun drawBackButton(context: class_332, mouseX: Int, mouseY: Int) {
        val b = backBtnRect()
        // Both ranges are inclusive, so the far edge pixel still counts as hovering, the same as
        // in the click test.
        val hov = mouseX in b[0]..(b[0] + b[2]) && mouseY in b[1]..(b[1] + b[3])
        val cFill = intArrayOf(if (hov) 0xCC555560.toInt() else 0xAA3A3A44.toInt(),
            if (hov) 0xBB3A3A44.toInt() else 0xAA28282E.toInt())
        context.method_25296(b[0], b[1], b[0] + b[2], b[1] + b[3], cFill[0], cFill[1])
        context.method_25294(b[0], b[1], b[0] + b[2], b[1] + 1, 0x22FFFFFF)
        drawBorder(context, b[0], b[1], b[2], b[3], hov)
        context.method_25300(field_22793, "§7← Back", b[0] + b[2] / 2, b[1] + 6, 0xFFFFFF)
    }

    /**
     * This reads shared client state on every call. The list can change between frames, which is
     * why the click handler uses getOrNull.
     */
    private fun list() = ClientDaycareState.pokemonList

    private fun gridLeft() = panelX + 42
    private fun gridTop() = panelY + 48

    private fun cellX(col: Int) = gridLeft() + col * (CELL + CELL_GAP)
    // Rows also leave room for the name label under each cell.
    private fun cellY(row: Int) = gridTop() + row * (CELL + CELL_GAP + LABEL_H)

    /**
     * The notice is drawn last so it sits on top of the grid and the back button.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        drawPanel(context)

        context.method_25300(
            field_22793, "§bเลือกโปเกม่อน — Nest ${nestIndex + 1}, ช่อง ${slot + 1}",
            panelX + PANEL_W / 2, panelY + PAD - 2, 0xFFFFFF
        )
        context.method_25300(
            field_22793, "§8เลือกจากปาร์ตี้",
            panelX + PANEL_W / 2, panelY + PAD + 12, 0xFFFFFF
        )
        drawGrid(context, mouseX, mouseY)
        drawBackButton(context, mouseX, mouseY)

        drawNotice(context)
    }

    private fun drawPanel(context: class_332) {
        // Drop shadow + faint outer ring + dark panel with a tinted header band.
        context.method_25294(panelX - 3, panelY - 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, 0x55000000)
        context.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + PANEL_H + 2, 0x33FFFFFF)
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xEE1E1E38.toInt(), 0xEE0E0E1A.toInt())
        context.method_25296(panelX, panelY, panelX + PANEL_W, panelY + 24, 0x3A4DD0E1, 0x004DD0E1)
        drawBorder(context, panelX, panelY, PANEL_W, PANEL_H, false)
    }

    private fun drawGrid(context: class_332, mouseX: Int, mouseY: Int) {
        // The value is reset every frame, so a cell stays hovered only while the mouse is over it
        // and it holds an entry.
        hoveredSlot = -1
        val pokemon = list()
        // There are always six cells. Missing entries leave empty cells, and entries past index 5
        // are never shown.
        for (i in 0 until 6) {
            val col = i % COLS
            val row = i / COLS
            val cx = cellX(col)
            val cy = cellY(row)
            val pkm = pokemon.getOrNull(i)
            // Empty cells can never become hoveredSlot, so they cannot be clicked.
            val inBounds = mouseX in cx..(cx + CELL) && mouseY in cy..(cy + CELL)
            if (inBounds && pkm != null) hoveredSlot = i

            // Cases are checked in order: empty, then unbreedable (red, with a brighter red on
            // hover), then normal hover, then normal idle.
            val colors = when {
                pkm == null -> intArrayOf(0x55141428, 0x44090912)
                pkm.unbreedable -> when {
                    inBounds -> intArrayOf(0xAABB3030.toInt(), 0x99801818.toInt())
                    else -> intArrayOf(0x88991818.toInt(), 0x77601010)
                }
                inBounds -> intArrayOf(0xCC44447A.toInt(), 0xBB2E2E58.toInt())
                else -> intArrayOf(0x99343462.toInt(), 0x88242447.toInt())
            }
            context.method_25296(cx, cy, cx + CELL, cy + CELL, colors[0], colors[1])
            drawBorder(context, cx, cy, CELL, CELL, inBounds)

            if (pkm != null) {
                // Draw the species item icon scaled; fall back to a text label when it
                // can't be decoded.
                val icon = DaycareRender.decodeStack(pkm.icon)
                // If decodeStack returns null, the species name is drawn centred in the cell
                // instead of an icon.
                val drawn = if (icon != null) {
                    DaycareRender.drawScaledItem(context, icon, cx + 12, cy + 12, 40)
                    true
                } else false
                if (!drawn) {
                    val txt = cap(pkm.species)
                    context.method_25300(field_22793, "§f$txt", cx + CELL / 2, cy + CELL / 2, 0xFFFFFF)
                }
                context.method_25300(
                    field_22793, "§f${cap(pkm.species)} ${genderSym(pkm.gender)}",
                    cx + CELL / 2, cy + CELL + 2, 0xFFFFFF
                )
                // Marks unbreedable entries at the top of the cell in addition to the red fill.
                if (pkm.unbreedable) {
                    context.method_25300(field_22793, "§eUnbreed",
                        cx + CELL / 2, cy + 2, 0xFFFFFF)
                }
            }
        }

        if (hoveredSlot >= 0) {
            // Indexing directly works here because hoveredSlot was only set when getOrNull on this
            // same list returned an entry during this pass.
            drawTooltip(context, mouseX, mouseY, pokemon[hoveredSlot])
        }
    }

    private fun drawTooltip(context: class_332, mouseX: Int, mouseY: Int, p: PokemonSummaryPacket) {
        val lines = mutableListOf<class_2561>(
            class_2561.method_43470("§f${cap(p.species)} ${genderSym(p.gender)}  §7Lv.${p.level}"),
            class_2561.method_43470("§7Nature: §f${cap(p.nature)}"),
            class_2561.method_43470("§7Ability: §f${cap(p.ability)}"),
            class_2561.method_43470("§7ถือ: ${if (p.heldItem.isBlank()) "§8-" else "§f${p.heldItem}"}")
        )
        // ivLines returns a pair of text lines, and both are appended in order after the held-item
        // line.
        val (l1, l2) = DaycareRender.ivLines(p.ivs); lines.add(l1); lines.add(l2)
        if (p.shiny) lines.add(class_2561.method_43470("§6✦ SHINY"))
        if (p.unbreedable) lines.add(class_2561.method_43470("§cโปเกม่อนตัวนี้ไม่สามารถผสมพันธุ์ได้"))
        context.method_51434(field_22793, lines, mouseX, mouseY)
    }

    private fun drawNotice(context: class_332) {
        // The notice stops drawing by itself once the deadline passes, so nothing ever clears
        // noticeUntil.
        if (System.currentTimeMillis() >= noticeUntil) return
        val text = class_2561.method_43470("§cโปเกม่อนตัวนี้ถูก §eUnbreed§c ไม่สามารถผสมพันธุ์ได้")
        val w = field_22793.method_27525(text)
        // Centres the text on the panel. Text wider than PANEL_W starts left of panelX.
        val x = panelX + (PANEL_W - w) / 2
        // panelY + 250 − 16 − 2 = panelY + 232, which places the notice over the lower part of the
        // back-button area.
        val y = panelY + PANEL_H - PAD - 2
        context.method_25294(x - 6, y - 3, x + w + 6, y + 12, 0xCC000000.toInt())
        context.method_27535(field_22793, text, x, y, 0xFFFFFF)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val bb = backBtnRect()
        // Button 0 is the left mouse button. The back button is tested before the grid.
        if (button == 0 && mouseX >= bb[0] && mouseX <= bb[0] + bb[2] && mouseY >= bb[1] && mouseY <= bb[1] + bb[3]) {
            DaycareSounds.click()
            class_310.method_1551().method_1507(parent); return true
        }
        // The click relies on hoveredSlot from the last render, not on the click coordinates.
        if (button == 0 && hoveredSlot >= 0) {
            // The list may have shrunk since the last frame. In that case the click is not
            // consumed.
            val pokemon = list().getOrNull(hoveredSlot) ?: return false
            if (pokemon.unbreedable) {
                DaycareSounds.error()
                // Keeps the screen open and shows the notice for 3,000 ms. A repeated click
                // restarts the timer.
                noticeUntil = System.currentTimeMillis() + 3_000L
                return true
            }
            DaycareSounds.click()
            // Hand the pick to the open Daycare screen; otherwise send it to the
            // server directly.
            val p = parent
            // A DaycareScreen parent handles the pick itself, so no packet is sent from here on
            // that path.
            if (p is DaycareScreen) {
                p.onParentPicked(nestIndex, slot, pokemon.uuid)
            } else {
                ClientPlayNetworking.send(SetParentPayload(nestIndex, slot, pokemon.uuid))
            }
            // The parent is reopened on both paths.
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes back to the parent screen with its own sound, instead of taking the
        // default close path.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { DaycareSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false

    // ── helpers ──────────────────────────────────────────────────────────────

    private fun cap(s: String) = s.replaceFirstChar { it.uppercase() }

    /**
     * The match ignores case. Any other value, including an empty string, shows a grey dash.
     */
    private fun genderSym(g: String) = when (g.uppercase()) {
        "MALE" -> "§b♂"; "FEMALE" -> "§d♀"; else -> "§7-"
    }

    /**
     * The top and left edges use the full colour. The bottom and right edges use that colour ANDed
     * with 0x55FFFFFF, which keeps the RGB bits and clears any alpha bits that are not in 0x55.
     */
    private fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, hl: Boolean) {
        val c = if (hl) 0xAABBBBFF.toInt() else 0x44FFFFFF
        context.method_25294(x, y, x + w, y + 1, c)
        context.method_25294(x, y, x + 1, y + h, c)
        context.method_25294(x, y + h - 1, x + w, y + h, c and 0x55FFFFFF)
        context.method_25294(x + w - 1, y, x + w, y + h, c and 0x55FFFFFF)
    }
}
