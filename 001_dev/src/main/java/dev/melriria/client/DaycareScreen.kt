/*
 * Draws a client-side daycare menu from the shared ClientDaycareState and turns mouse and keyboard
 * input into network payloads for the server. Each frame, method_25394 clears the hover target,
 * draws every section, and each section records which element is under the cursor. The next click
 * reads that recorded target to choose an action. Actions that cost money, discard an egg or
 * restart breeding open a Modal instead of sending at once. While a modal is set, only the panel
 * and the modal are drawn, and every click goes to handleModalClick. Layout positions are derived
 * from panelX and panelY, which method_25426 recomputes from the current screen size.
 */
package dev.melriria.client

import dev.melriria.network.ClaimEggPayload
import dev.melriria.network.CloseDaycarePayload
import dev.melriria.network.DeleteStoredEggPayload
import dev.melriria.network.EggPacket
import dev.melriria.network.HatchEggPayload
import dev.melriria.network.NestPacket
import dev.melriria.network.RemoveParentPayload
import dev.melriria.network.RequestPokemonListPayload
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
 * Huataew Daycare main screen.
 *
 * Layout: top nest tabs → two parent boxes + egg indicator + progress bar,
 * parent info on both sides → scrollable egg storage → admin button.
 */
@Environment(EnvType.CLIENT)
class DaycareScreen : class_437(class_2561.method_43470("§b✦ Huataew Daycare")) {

    // ── Layout geometry ──────────────────────────────────────────────────
    companion object {
        /**
         * Panel width in pixels; the horizontal centring of the panel, the tab row and the parent
         * block all subtract their own width from this value.
         */
        const val PANEL_W = 500

        // vertical sections (relative to panelY)
        const val PAD = 18
        /**
         * Square tab edge. With 4 nests the row is 4*34 + 3*8 = 160 px wide, because drawTabs puts
         * an 8 px gap between tabs.
         */
        const val TAB = 34                // nest tab size
        /**
         * Square parent box edge. Together with GAP and EGG_MID it fixes the centre block width:
         * 64+14+28+14+64 = 184 px.
         */
        const val PARENT = 64             // parent box size
        const val EGG_MID = 28            // egg indicator
        const val GAP = 14
        /**
         * Height of the breeding progress bar, which spans the same 184 px as the parent block.
         */
        const val PROG_H = 12

        // storage
        const val CELL = 20               // 16px egg + 4 spacing
        /**
         * Egg storage columns. A slot index i sits at column i % 5 and row i / 5, so slot 7 is row
         * 1, column 2.
         */
        const val PER_ROW = 5
        /**
         * Rows shown at once. storageScroll is the index of the first visible row, kept within
         * 0..maxStorageScroll().
         */
        const val VISIBLE_ROWS = 2        // egg storage shows 5×2, scroll beyond
    }

    /**
     * Top-left corner and height of the panel, set in method_25426; every geometry helper is an
     * offset from these.
     */
    private var panelX = 0
    private var panelY = 0
    private var panelH = 0

    /**
     * Index into state.nests of the nest shown in the centre block; method_25426 resets it to 0
     * when it falls outside the list.
     */
    private var selectedNest = 0
    private var storageScroll = 0
    /**
     * Holds the fractional part of wheel input between events, so small trackpad deltas add up to
     * whole-row steps.
     */
    private var scrollAcc = 0.0

    /**
     * Alias for the shared client state; nests, eggs, balance, costs and feedback are all read
     * from it on every frame.
     */
    private val state = ClientDaycareState

    // hover-tracking updated each frame
    private var hovered: HoverTarget? = null
    /**
     * When non-null, a confirmation dialog covers the screen and normal drawing and click handling
     * are suspended.
     */
    private var modal: Modal? = null

    /**
     * Element under the cursor in the last frame. Click handling relies on this value instead of
     * hit-testing again.
     */
    sealed class HoverTarget {
        data class Tab(val index: Int) : HoverTarget()
        data class Parent(val slot: Int) : HoverTarget()   // 0=A 1=B
        object Egg : HoverTarget()
        /**
         * Carries the slot index, which is also the index into state.eggs.
         */
        data class Stored(val index: Int) : HoverTarget()
        object Admin : HoverTarget()
    }

    // confirmation modals
    sealed class Modal {
        /**
         * Each variant holds the id or parent choice the OK button will send, so the action stays
         * fixed even if the hover changes.
         */
        data class ConfirmClaim(val eggId: String) : Modal()
        data class ConfirmHatch(val eggId: String) : Modal()
        data class ConfirmDelete(val eggId: String) : Modal()
        /**
         * Holds the full arguments of a pending SetParentPayload, sent only once the user
         * confirms.
         */
        data class ConfirmChange(
            val nestIndex: Int, val slot: Int, val uuid: String
        ) : Modal()
    }

    // ── Geometry helpers ─────────────────────────────────────────────────
    private fun tabsTop() = panelY + PAD + 18            // tab row
    /**
     * Parent row top, 16 px below the tabs. Worked: tabsTop is panelY+36, so this is
     * panelY+36+34+16 = panelY+86.
     */
    private fun areaTop() = tabsTop() + TAB + 16         // parent/egg row
    /**
     * X of the left edge of the centred parent/egg/parent block: panelX + (500-184)/2 =
     * panelX+158.
     */
    private fun blockLeft(): Int {
        val blockW = PARENT + GAP + EGG_MID + GAP + PARENT
        return panelX + (PANEL_W - blockW) / 2
    }
    private fun paX() = blockLeft()
    /**
     * Parent B starts after parent A, a gap, the egg indicator and another gap, which is
     * blockLeft()+120.
     */
    private fun pbX() = blockLeft() + PARENT + GAP + EGG_MID + GAP
    private fun eggX() = blockLeft() + PARENT + GAP
    private fun progY() = areaTop() + PARENT + 10
    /**
     * Storage grid top sits below the progress bar, leaving room for the 12 px label drawn above
     * it. Worked: panelY+160+12+40 = panelY+212.
     */
    private fun storageTop() = progY() + PROG_H + 24 + 16
    /**
     * The storage grid is offset a fixed 200 px from the panel's left edge, not centred.
     */
    private fun storageLeft() = panelX + 200

    /** Picking a parent while the nest is breeding asks for confirmation first. */
    fun onParentPicked(nestIndex: Int, slot: Int, uuid: String) {
        // When the nest index is out of range, nest is null and the choice is sent without
        // confirmation.
        val nest = state.nests.getOrNull(nestIndex)
        // Changing a parent while a cycle runs restarts breeding, as the ConfirmChange modal text
        // says, so it is routed through a confirmation.
        if (nest != null && nest.isRunning) {
            modal = Modal.ConfirmChange(nestIndex, slot, uuid)
        } else {
            ClientPlayNetworking.send(SetParentPayload(nestIndex, slot, uuid))
        }
    }

    /**
     * Runs whenever the screen is set up again, including after a window resize, so the panel is
     * re-centred each time.
     */
    override fun method_25426() {
        super.method_25426()
        // Fixed panel height. Storage ends near panelY+252 and the footer button at panelY+284,
        // both inside 302.
        panelH = 302
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - panelH) / 2
        // The nest list can shrink between openings. For example, with 2 nests left and index 3
        // selected, the view falls back to nest 1.
        if (selectedNest >= state.nests.size) selectedNest = 0
    }

    // ─────────────────────────────────────────────────────────────────────
    // RENDER
    // ─────────────────────────────────────────────────────────────────────
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Cleared before drawing so that a target from the last frame cannot outlive the element.
        // Each draw step below sets it again if the cursor is over that element.
        hovered = null

        drawPanel(ctx)
        // With a modal open, nothing here runs, so hovered stays null and the screen behind cannot
        // react to clicks.
        if (modal == null) {
            drawHeader(ctx)
            drawTabs(ctx, mouseX, mouseY)
            val nest = state.nests.getOrNull(selectedNest)
            if (nest != null) {
                // Both parent boxes share areaTop(); the slot argument (0 or 1) selects which
                // parent fields of the NestPacket are read.
                drawParent(ctx, mouseX, mouseY, nest, 0, paX(), areaTop())
                drawParent(ctx, mouseX, mouseY, nest, 1, pbX(), areaTop())
                drawEggIndicator(ctx, mouseX, mouseY, nest)
                // Info text is anchored to the panel edges: left-aligned for parent A and
                // right-aligned against the right padding for parent B.
                drawInfo(ctx, nest, 0, panelX + PAD, areaTop(), right = false)
                drawInfo(ctx, nest, 1, panelX + PANEL_W - PAD, areaTop(), right = true)
                drawProgress(ctx, nest)
            }
            drawDivider(ctx)
            drawStorage(ctx, mouseX, mouseY)
            drawFooter(ctx, mouseX, mouseY)
            drawFeedback(ctx)
            // Tooltips are drawn last so they appear over everything else and use the hover target
            // found by the draw steps above.
            drawTooltips(ctx, mouseX, mouseY)
        }
        // The modal is drawn after the panel so its full-screen dim layer covers it.
        modal?.let { drawModal(ctx, it, mouseX, mouseY) }
    }

    // ── Panel chrome ─────────────────────────────────────────────────────
    private fun drawPanel(ctx: class_332) {
        // soft outer glow
        ctx.method_25294(panelX - 3, panelY - 3, panelX + PANEL_W + 3, panelY + panelH + 3, 0x55000000)
        // hairline outline
        ctx.method_25294(panelX - 2, panelY - 2, panelX + PANEL_W + 2, panelY + panelH + 2, 0x33FFFFFF)
        // body gradient
        ctx.method_25296(panelX, panelY, panelX + PANEL_W, panelY + panelH,
            0xEE1E1E38.toInt(), 0xEE0E0E1A.toInt())
        // header band tint
        ctx.method_25296(panelX, panelY, panelX + PANEL_W, panelY + 24, 0x3A4DD0E1, 0x004DD0E1)
        // 1px bevel
        ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x66FFFFFF)
        // The top and left bevel lines are brighter than the bottom and right ones, which makes
        // the panel look lit from the top-left.
        ctx.method_25294(panelX, panelY + 1, panelX + PANEL_W, panelY + 2, 0x22FFFFFF)
        ctx.method_25294(panelX, panelY + panelH - 1, panelX + PANEL_W, panelY + panelH, 0x2EFFFFFF)
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x66FFFFFF)
        ctx.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + panelH, 0x2EFFFFFF)
    }

    private fun drawHeader(ctx: class_332) {
        ctx.method_25303(field_22793, "§b✦ Huataew Daycare", panelX + PAD, panelY + PAD, 0xFFFFFF)
        // The balance is measured with the font and placed so that it ends at the right padding,
        // however long the formatted number is.
        val bal = "§e◎ ${formatMoney(state.balance)}"
        ctx.method_25303(field_22793, bal,
            panelX + PANEL_W - PAD - field_22793.method_1727(bal), panelY + PAD, 0xFFFFFF)
    }

    private fun drawTabs(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Draws at least one tab even when the nest list is empty. That tab then has a null nest
        // and shows no status dot.
        val n = state.nests.size.coerceAtLeast(1)
        val totalW = n * TAB + (n - 1) * 8
        var x = panelX + (PANEL_W - totalW) / 2
        val y = tabsTop()
        for (i in 0 until n) {
            val sel = i == selectedNest
            // Uses inclusive ranges, so the hit area is one pixel wider and taller than the
            // TAB-sized fill.
            val hov = mouseX in x..(x + TAB) && mouseY in y..(y + TAB)
            if (hov) hovered = HoverTarget.Tab(i)
            // Selection wins over hover, so the selected tab keeps its colours while the cursor is
            // on it.
            val g = when {
                sel -> 0xDD5A28A8.toInt() to 0xCC3A3A72.toInt()
                hov -> 0xAA3D3D6B.toInt() to 0x99282850.toInt()
                else -> 0x88303058.toInt() to 0x77202040
            }
            ctx.method_25296(x, y, x + TAB, y + TAB, g.first, g.second)
            drawBorder(ctx, x, y, TAB, TAB, sel || hov)
            if (sel) {
                // accent top bar
                ctx.method_25294(x, y, x + TAB, y + 2, 0xFF4DD0E1.toInt())
            }
            DaycareRender.drawTex(ctx, DaycareRender.TEX_NEST, x + 5, y + 3, 24)

            // status dot + number
            val nest = state.nests.getOrNull(i)
            // A completed nest shows a gold dot, checked before the green running dot, so
            // completion takes precedence.
            val dot = when {
                nest == null -> ""
                nest.complete -> "§6●"
                nest.isRunning -> "§a●"
                else -> ""
            }
            if (dot.isNotEmpty()) ctx.method_25303(field_22793, dot, x + TAB - 8, y + 2, 0xFFFFFF)
            ctx.method_25300(field_22793, "§7${i + 1}", x + TAB / 2, y + TAB - 9, 0xFFFFFF)
            // Advances by the tab width plus the same 8 px gap used to compute totalW.
            x += TAB + 8
        }
    }

    // ── Parent box ───────────────────────────────────────────────────────
    private fun drawParent(
        ctx: class_332, mouseX: Int, mouseY: Int,
        nest: NestPacket, slot: Int, x: Int, y: Int,
    ) {
        // Hover is set even for an empty slot, so left-click there opens the selector and
        // right-click sends a remove request.
        val hov = mouseX in x..(x + PARENT) && mouseY in y..(y + PARENT)
        if (hov) hovered = HoverTarget.Parent(slot)
        val species = if (slot == 0) nest.parentASpecies else nest.parentBSpecies
        val icon = if (slot == 0) nest.parentAIcon else nest.parentBIcon

        val g = if (hov) 0xCC44447A.toInt() to 0xBB2E2E58.toInt()
        else 0x99343462.toInt() to 0x88242447.toInt()
        ctx.method_25296(x, y, x + PARENT, y + PARENT, g.first, g.second)
        drawBorder(ctx, x, y, PARENT, PARENT, hov)

        // A blank species name marks the slot as empty.
        if (species.isBlank()) {
            // empty placeholder
            ctx.method_25300(field_22793, "§8+", x + PARENT / 2, y + PARENT / 2 - 10, 0xFFFFFF)
            ctx.method_25300(field_22793, "§8Select", x + PARENT / 2, y + PARENT / 2 + 2, 0xFFFFFF)
        } else {
            // Falls back to the capitalised species name when the icon string does not decode to
            // an item stack.
            val stack = DaycareRender.decodeStack(icon)
            if (stack != null) {
                // A 40 px item inset by 12 px is centred in the 64 px box, since (64-40)/2 = 12.
                DaycareRender.drawScaledItem(ctx, stack, x + 12, y + 12, 40)
            } else {
                ctx.method_25300(
                    field_22793, "§f${cap(species)}",
                    x + PARENT / 2, y + PARENT / 2, 0xFFFFFF
                )
            }
        }
    }

    // ── Egg indicator ────────────────────────────────────────────────────
    private fun drawEggIndicator(ctx: class_332, mouseX: Int, mouseY: Int, nest: NestPacket) {
        val x = eggX()
        // Vertically centred against the parent boxes: areaTop() + (64-28)/2 = areaTop()+18.
        val y = areaTop() + (PARENT - EGG_MID) / 2
        // Returns before the hover check, so the Egg tooltip only appears when both parents are
        // set.
        if (!nest.hasBothParents) return
        val hov = mouseX in x..(x + EGG_MID) && mouseY in y..(y + EGG_MID)
        if (hov) hovered = HoverTarget.Egg
        DaycareRender.drawTex(ctx, DaycareRender.TEX_EGG, x + (EGG_MID - 16) / 2, y + (EGG_MID - 16) / 2, 16)
        // Incompatible pairs get a translucent red overlay and a cross over the egg texture.
        if (!nest.compatible) {
            ctx.method_25294(x, y, x + EGG_MID, y + EGG_MID, 0x66FF0000)
            ctx.method_25300(field_22793, "§c✖", x + EGG_MID / 2, y + EGG_MID / 2 - 4, 0xFFFFFF)
        }
    }

    // ── Parent info (gender/nature/ability/iv) ───────────────────────────
    private fun drawInfo(
        ctx: class_332, nest: NestPacket, slot: Int, edgeX: Int, top: Int, right: Boolean,
    ) {
        val species = if (slot == 0) nest.parentASpecies else nest.parentBSpecies
        // Draws nothing for an empty slot.
        if (species.isBlank()) return
        val g = if (slot == 0) nest.parentAGender else nest.parentBGender
        val nat = if (slot == 0) nest.parentANature else nest.parentBNature
        val abi = if (slot == 0) nest.parentAAbility else nest.parentBAbility
        val held = if (slot == 0) nest.parentAHeldItem else nest.parentBHeldItem
        val egg = if (slot == 0) nest.parentAEggGroups else nest.parentBEggGroups
        val iv = if (slot == 0) nest.parentAIvs else nest.parentBIvs

        // Missing held item or egg group data is shown as a grey dash instead of an empty label.
        val lines = listOf(
            "§f${cap(species)} ${genderSym(g)}",
            "§7Nature: §f${cap(nat)}",
            "§7Ability: §f${cap(abi)}",
            "§7Held: ${if (held.isBlank()) "§8-" else "§f$held"}",
            "§7EggGroup: ${if (egg.isBlank()) "§8-" else "§f$egg"}",
        )
        lines.forEachIndexed { i, l ->
            val tx = if (right) edgeX - field_22793.method_1727(l) else edgeX
            ctx.method_25303(field_22793, l, tx, top + i * 11, 0xFFFFFF)
        }
        // Draws the two IV lines from DaycareRender.ivLines below the five 11 px text lines, at
        // offsets 55 and 65.
        val (iv1, iv2) = DaycareRender.ivLines(iv)
        listOf(iv1, iv2).forEachIndexed { i, t ->
            drawScaledText(ctx, t, edgeX, top + 55 + i * 10, right)
        }
    }

    /**
     * Draws text at 85% size. Scaling happens around the translated origin, so the text is drawn
     * at 0,0 after translating.
     */
    private fun drawScaledText(ctx: class_332, text: class_2561, edgeX: Int, y: Int, rightAlign: Boolean) {
        val scale = 0.85f
        // The width is multiplied by the scale so that right alignment uses the rendered width,
        // not the full-size width.
        val w = field_22793.method_27525(text) * scale
        val drawX = if (rightAlign) edgeX - w else edgeX.toFloat()
        val matrices = ctx.method_51448()
        // Push and pop keep the translate and scale local to this text. Without the pop,
        // everything drawn afterwards would be shifted and shrunk.
        matrices.method_22903()
        matrices.method_46416(drawX, y.toFloat(), 0f)
        matrices.method_22905(scale, scale, 1f)
        ctx.method_27535(field_22793, text, 0, 0, 0xFFFFFF)
        matrices.method_22909()
    }

    // ── Progress bar ─────────────────────────────────────────────────────
    private fun drawProgress(ctx: class_332, nest: NestPacket) {
        val x = blockLeft()
        val y = progY()
        val w = PARENT + GAP + EGG_MID + GAP + PARENT
        ctx.method_25294(x, y, x + w, y + PROG_H, 0xAA0C0C18.toInt())
        val pct = liveProgress(nest)
        // Worked: at 25% progress the fill is (184 * 0.25).toInt() = 46 px. A fill of zero skips
        // the gradient call.
        val fill = (w * pct).toInt()
        if (fill > 0) {
            // A full bar switches to a brighter green to show the nest is ready.
            val c = if (pct >= 1f) 0xFF3CE03C.toInt() to 0xFF22AA22.toInt() else 0xFF45B074.toInt() to 0xFF1E6B47.toInt()
            ctx.method_25296(x, y, x + fill, y + PROG_H, c.first, c.second)
        }
        drawBorder(ctx, x, y, w, PROG_H, false)
        // The branches are checked in order: a nest that is not running shows a dash, a full one
        // shows ready, otherwise the percentage and time left.
        val txt = when {
            !nest.isRunning -> "§7—"
            pct >= 1f -> "§a100% (ready)"
            else -> "§f${(pct * 100).toInt()}%  ${remaining(nest)}"
        }
        ctx.method_25300(field_22793, txt, x + w / 2, y + 2, 0xFFFFFF)
    }

    private fun drawDivider(ctx: class_332) {
        // The divider sits one GAP below the progress bar, between the breeding block and the
        // storage grid.
        val y = progY() + PROG_H + GAP
        ctx.method_25294(panelX + PAD, y, panelX + PANEL_W - PAD, y + 1, 0x44FFFFFF)
    }

    // ── Egg storage (10 visible cells, scrollable when more) ─────────────
    private fun totalStorageRows(): Int = (state.maxEggStorage + PER_ROW - 1) / PER_ROW
    private fun maxStorageScroll(): Int = (totalStorageRows() - VISIBLE_ROWS).coerceAtLeast(0)

    private fun drawStorage(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Clamped on every frame because maxEggStorage can shrink while the screen is open, which
        // would leave the scroll past the last row.
        storageScroll = storageScroll.coerceIn(0, maxStorageScroll())
        val top = storageTop()
        val left = storageLeft()
        ctx.method_25303(
            field_22793,
            "§7Egg Storage  §8(${state.eggs.size}/${state.maxEggStorage})",
            left, top - 12, 0xFFFFFF
        )

        val totalSlots = state.maxEggStorage
        // Iterates over capacity, not over the egg list, so empty slots are drawn too. Rows
        // outside the visible window are skipped.
        for (i in 0 until totalSlots) {
            val row = i / PER_ROW
            if (row < storageScroll || row >= storageScroll + VISIBLE_ROWS) continue
            val col = i % PER_ROW
            val x = left + col * CELL
            val y = top + (row - storageScroll) * CELL
            // Slot i shows state.eggs[i]. Slots past the end of the list stay empty.
            val egg = state.eggs.getOrNull(i)
            val hov = mouseX in x..(x + CELL) && mouseY in y..(y + CELL)
            // Hover is only recorded for cells that hold an egg, so empty cells have no tooltip
            // and ignore clicks. The hit box covers the full 20 px cell, including its spacing.
            if (hov && egg != null) hovered = HoverTarget.Stored(i)

            ctx.method_25294(x, y, x + CELL - 4, y + CELL - 4, 0x66111122)
            if (egg != null) {
                if (egg.claimed) {
                    // hatch progress background
                    val fillH = ((CELL - 4) * egg.hatchProgress).toInt()
                    val bc = if (egg.readyToHatch) 0xCC22EE44.toInt() else 0x9922AA44.toInt()
                    ctx.method_25294(x, y + (CELL - 4) - fillH, x + CELL - 4, y + CELL - 4, bc)
                }
                val tex = if (egg.isShiny) DaycareRender.TEX_EGG_SHINY else DaycareRender.TEX_EGG
                DaycareRender.drawTex(ctx, tex, x, y, 16)
                if (egg.readyToHatch) {
                    ctx.method_25303(field_22793, "§e!", x + CELL - 4, y - 2, 0xFFFFFF)
                }
                // An unclaimed egg gets a gold marker at the same corner used by the ready marker.
                if (!egg.claimed) {
                    ctx.method_25303(field_22793, "§6$", x + CELL - 4, y - 2, 0xFFFFFF)
                }
            }
            drawBorder(ctx, x, y, CELL - 4, CELL - 4, hov)
        }

        // scrollbar
        if (totalStorageRows() > VISIBLE_ROWS) {
            val barX = left + PER_ROW * CELL + 2
            val barTop = top
            val barH = CELL * VISIBLE_ROWS - 4
            ctx.method_25294(barX, barTop, barX + 4, barTop + barH, 0x33FFFFFF)
            // The thumb height is proportional to the visible share of rows, with a minimum of 10
            // px. Worked: 36 * 2 / 3 = 24 px for 3 rows.
            val thumbH = (barH.toFloat() * VISIBLE_ROWS / totalStorageRows()).toInt().coerceAtLeast(10)
            // The thumb moves from the top to barH - thumbH in proportion to storageScroll /
            // maxStorageScroll. The zero check avoids dividing by zero.
            val thumbY = barTop + (if (maxStorageScroll() == 0) 0
            else (storageScroll.toFloat() / maxStorageScroll() * (barH - thumbH)).toInt())
            ctx.method_25296(barX, thumbY, barX + 4, thumbY + thumbH, 0xCCBBE8FF.toInt(), 0xAA88B8DD.toInt())
        }
    }

    // ── Footer (admin button) ────────────────────────────────────────────
    private fun drawFooter(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Only owners see the button. No hover is recorded for anyone else, so the Admin click
        // branch cannot fire for them.
        if (!state.isOwner) return
        val bx = panelX + PANEL_W - PAD - 80
        val by = panelY + panelH - PAD - 18
        val bw = 80; val bh = 18
        val hov = mouseX in bx..(bx + bw) && mouseY in by..(by + bh)
        if (hov) hovered = HoverTarget.Admin
        val g = if (hov) 0xDD9A3E28.toInt() to 0xCC6A4711.toInt() else 0xCC7A5518.toInt() to 0xCC553A0D.toInt()
        ctx.method_25296(bx, by, bx + bw, by + bh, g.first, g.second)
        ctx.method_25294(bx, by, bx + bw, by + 1, 0x33FFFFFF)
        drawBorder(ctx, bx, by, bw, bh, hov)
        ctx.method_25300(field_22793, "§6⚙ Admin", bx + bw / 2, by + 5, 0xFFFFFF)
    }

    // ── Feedback toast ───────────────────────────────────────────────────
    private fun drawFeedback(ctx: class_332) {
        // The toast stays until the timestamp stored in state.feedbackUntilMs. The colour depends
        // on feedbackOk.
        if (System.currentTimeMillis() >= state.feedbackUntilMs) return
        val text = (if (state.feedbackOk) "§a" else "§c") + state.feedbackMsg
        val w = field_22793.method_1727(text)
        // Centred horizontally from the measured text width, with a dark box 6 px wider on each
        // side.
        val x = panelX + (PANEL_W - w) / 2
        val y = panelY + panelH - PAD - 22
        ctx.method_25294(x - 6, y - 3, x + w + 6, y + 12, 0xCC000000.toInt())
        ctx.method_25303(field_22793, text, x, y, 0xFFFFFF)
    }

    // ── Tooltips ─────────────────────────────────────────────────────────
    private fun drawTooltips(ctx: class_332, mouseX: Int, mouseY: Int) {
        // Nothing to show when nothing is hovered, or when a modal is open, since hovered is then
        // null.
        val t = hovered ?: return
        val lines = mutableListOf<class_2561>()
        when (t) {
            is HoverTarget.Parent -> {
                // The early returns leave the tooltip empty if the nest or egg has left the state
                // since the hover was recorded.
                val nest = state.nests.getOrNull(selectedNest) ?: return
                val species = if (t.slot == 0) nest.parentASpecies else nest.parentBSpecies
                if (species.isBlank()) {
                    lines += class_2561.method_43470("§7ช่องว่าง")
                    lines += class_2561.method_43470("§8[คลิกซ้าย] เลือกโปเกม่อน")
                } else {
                    lines += class_2561.method_43470("§8[คลิกซ้าย] เปลี่ยน  §8[คลิกขวา] เอาออกจากเนส")
                }
            }
            is HoverTarget.Egg -> {
                val nest = state.nests.getOrNull(selectedNest) ?: return
                if (nest.compatible) {
                    lines += class_2561.method_43470("§aผสมพันธุ์กันได้")
                    if (nest.isRunning) {
                        lines += class_2561.method_43470("§7กำลังผสม: §f${(liveProgress(nest) * 100).toInt()}%  §7(เหลือ ${remaining(nest)})")
                    }
                } else {
                    lines += class_2561.method_43470("§cผสมพันธุ์กันไม่ได้")
                    lines += class_2561.method_43470("§7เช็คเพศ / กลุ่มไข่ / Unbreed")
                }
            }
            is HoverTarget.Stored -> {
                val egg = state.eggs.getOrNull(t.index) ?: return
                lines += class_2561.method_43470("§f${cap(egg.speciesId)}")
                lines += class_2561.method_43470("§7Nature: §f${cap(egg.nature)}")
                if (egg.isShiny) lines += class_2561.method_43470("§6✦ SHINY")
                lines += class_2561.method_43470("")
                // The three branches match the click handling: unclaimed eggs can be claimed,
                // ready eggs hatched, incubating eggs only deleted.
                if (!egg.claimed) {
                    lines += class_2561.method_43470("§7ยังไม่ได้เคลม")
                    // The claim and delete prices are read from state and formatted on each frame,
                    // so they follow any cost update from the server.
                    lines += class_2561.method_43470("§8[คลิกซ้าย] เคลม (§e◎${formatMoney(state.claimCost)}§8)  §8[คลิกขวา] ลบ (§e◎${formatMoney(state.deleteCost)}§8)")
                } else if (egg.readyToHatch) {
                    lines += class_2561.method_43470("§aพร้อมฟักแล้ว!")
                    lines += class_2561.method_43470("§8[คลิกซ้าย] ฟัก  §8[คลิกขวา] ลบ (§e◎${formatMoney(state.deleteCost)}§8)")
                } else {
                    lines += class_2561.method_43470("§7กำลังฟัก: §a${(egg.hatchProgress * 100).toInt()}%")
                    lines += class_2561.method_43470("§7เหลือเวลา: §f${incubationLeft(egg)}")
                    lines += class_2561.method_43470("§8[คลิกขวา] ลบ (§e◎${formatMoney(state.deleteCost)}§8)")
                }
            }
            is HoverTarget.Tab -> lines += class_2561.method_43470("§7Nest ${t.index + 1}")
            HoverTarget.Admin -> lines += class_2561.method_43470("§6ตั้งค่า Admin")
        }
        // A tooltip is only drawn when at least one line was added.
        if (lines.isNotEmpty()) ctx.method_51434(field_22793, lines, mouseX, mouseY)
    }

    // ── Modals ───────────────────────────────────────────────────────────
    private fun drawModal(ctx: class_332, modal: Modal, mouseX: Int, mouseY: Int) {
        // Dims the whole screen, not just the panel.
        ctx.method_25294(0, 0, field_22789, field_22790, 0xCC000000.toInt())
        // These modal and button sizes and offsets are repeated in handleModalClick. Both copies
        // must match, or clicks will miss the drawn buttons.
        val mw = 320; val mh = 130
        val mx = (field_22789 - mw) / 2
        val my = (field_22790 - mh) / 2
        ctx.method_25294(mx - 3, my - 3, mx + mw + 3, my + mh + 3, 0x66000000)
        ctx.method_25294(mx - 2, my - 2, mx + mw + 2, my + mh + 2, 0x55FFFFFF)
        ctx.method_25296(mx, my, mx + mw, my + mh, 0xF21E1E38.toInt(), 0xF20E0E1A.toInt())
        ctx.method_25296(mx, my, mx + mw, my + 18, 0x3A4DD0E1, 0x004DD0E1)
        drawBorder(ctx, mx, my, mw, mh, false)

        // Each modal variant picks a title and a body; a newline in the body separates lines,
        // which are drawn 12 px apart.
        val (title, body) = when (modal) {
            is Modal.ConfirmClaim -> "§eเคลมไข่?" to "§7ค่าเคลม §e◎${formatMoney(state.claimCost)}\n§7ไข่จะเริ่มฟักทันที"
            is Modal.ConfirmHatch -> "§aฟักไข่?" to "§7โปเกม่อนจะเข้าปาร์ตี้\n§7(เต็มแล้วจะลง PC)"
            is Modal.ConfirmDelete -> "§cลบไข่?" to "§7ค่าลบ §e◎${formatMoney(state.deleteCost)}\n§7ไข่ฟองนี้จะหายถาวร"
            is Modal.ConfirmChange -> {
                val nest = state.nests.getOrNull(modal.nestIndex)
                // Shows 0% if the nest is no longer in the list.
                val pct = nest?.let { (liveProgress(it) * 100).toInt() } ?: 0
                "§eเปลี่ยนโปเกม่อน?" to "§7กำลังผสมพันธุ์อยู่ §f$pct%\n§cเปลี่ยนแล้วจะเริ่มผสมใหม่ทันที"
            }
        }
        ctx.method_25300(field_22793, title, mx + mw / 2, my + 16, 0xFFFFFF)
        body.split("\n").forEachIndexed { i, l ->
            ctx.method_25300(field_22793, l, mx + mw / 2, my + 44 + i * 12, 0xFFFFFF)
        }

        // buttons
        val bw = 100; val bh = 22
        val by = my + mh - 32
        // OK and Cancel sit 6 px either side of the modal centre. Worked: okX = mx+54 and cancelX
        // = mx+166 for the 320 px modal.
        val okX = mx + mw / 2 - bw - 6
        val cancelX = mx + mw / 2 + 6
        val okHov = mouseX in okX..(okX + bw) && mouseY in by..(by + bh)
        val ok = if (okHov) 0xDD2E6C54.toInt() to 0xCC1E6E38.toInt() else 0xBB287A44.toInt() to 0xAA1A5A30.toInt()
        ctx.method_25296(okX, by, okX + bw, by + bh, ok.first, ok.second)
        ctx.method_25294(okX, by, okX + bw, by + 1, 0x33FFFFFF)
        drawBorder(ctx, okX, by, bw, bh, okHov)
        ctx.method_25300(field_22793, "§aยืนยัน", okX + bw / 2, by + 7, 0xFFFFFF)

        val cancHov = mouseX in cancelX..(cancelX + bw) && mouseY in by..(by + bh)
        val canc = if (cancHov) 0xCC555560.toInt() to 0xBB3A3A44.toInt() else 0xAA3A3A44.toInt() to 0xAA28282E.toInt()
        ctx.method_25296(cancelX, by, cancelX + bw, by + bh, canc.first, canc.second)
        ctx.method_25294(cancelX, by, cancelX + bw, by + 1, 0x22FFFFFF)
        drawBorder(ctx, cancelX, by, bw, bh, cancHov)
        ctx.method_25300(field_22793, "§7ยกเลิก", cancelX + bw / 2, by + 7, 0xFFFFFF)
    }

    /**
     * Recomputes the button rectangles drawn by drawModal and sends the stored action when OK is
     * clicked.
     */
    private fun handleModalClick(mouseX: Double, mouseY: Double): Boolean {
        val m = modal ?: return false
        val mw = 320; val mh = 130
        val mx = (field_22789 - mw) / 2; val my = (field_22790 - mh) / 2
        val bw = 100; val bh = 22
        val by = my + mh - 32
        val okX = mx + mw / 2 - bw - 6
        val cancelX = mx + mw / 2 + 6
        // Both buttons share one row, so the vertical test is done once before the horizontal
        // tests.
        if (mouseY in by.toDouble()..(by + bh).toDouble()) {
            if (mouseX in cancelX.toDouble()..(cancelX + bw).toDouble()) {
                DaycareSounds.click(); modal = null; return true
            }
            if (mouseX in okX.toDouble()..(okX + bw).toDouble()) {
                var blocked = false
                when (m) {
                    is Modal.ConfirmClaim -> {
                        // Claim and delete are checked against the local balance first. If the
                        // balance is too low, nothing is sent, an error sound plays and the modal
                        // still closes.
                        if (state.balance < state.claimCost) blocked = true
                        else ClientPlayNetworking.send(ClaimEggPayload(m.eggId))
                    }
                    is Modal.ConfirmHatch -> ClientPlayNetworking.send(HatchEggPayload(m.eggId))
                    is Modal.ConfirmDelete -> {
                        if (state.balance < state.deleteCost) blocked = true
                        else ClientPlayNetworking.send(DeleteStoredEggPayload(m.eggId))
                    }
                    is Modal.ConfirmChange ->
                        ClientPlayNetworking.send(SetParentPayload(m.nestIndex, m.slot, m.uuid))
                }
                if (blocked) DaycareSounds.error() else DaycareSounds.click()
                modal = null
                return true
            }
        }
        // Clicks outside the buttons are consumed without closing the modal, so nothing behind it
        // reacts.
        return true // eat other clicks while modal open
    }

    // ─────────────────────────────────────────────────────────────────────
    // INPUT
    // ─────────────────────────────────────────────────────────────────────
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // With a modal open, hovered is null anyway, but the early return also routes every click
        // to the modal buttons.
        if (modal != null) return handleModalClick(mouseX, mouseY)

        // Acts on the target recorded during the last render, so the hit tests in the draw methods
        // define what can be clicked.
        when (val t = hovered) {
            is HoverTarget.Tab -> { DaycareSounds.click(); selectedNest = t.index; return true }
            is HoverTarget.Parent -> {
                if (button == 0) {
                    DaycareSounds.click()
                    // The selector receives this screen, nest index and slot, and the list request
                    // is sent after switching screens.
                    class_310.method_1551().method_1507(PokemonSelectorScreen(selectedNest, t.slot, this))
                    ClientPlayNetworking.send(RequestPokemonListPayload(selectedNest, t.slot))
                    return true
                }
                if (button == 1) {
                    DaycareSounds.click()
                    ClientPlayNetworking.send(RemoveParentPayload(selectedNest, t.slot))
                    return true
                }
            }
            is HoverTarget.Stored -> {
                // If the egg has disappeared since the hover was recorded, the click is still
                // consumed.
                val egg = state.eggs.getOrNull(t.index) ?: return true
                if (button == 0) {
                    DaycareSounds.click()
                    // Left-click on an egg that is claimed but not ready sets modal to null, so it
                    // plays a click and does nothing more.
                    modal = when {
                        !egg.claimed -> Modal.ConfirmClaim(egg.id)
                        egg.readyToHatch -> Modal.ConfirmHatch(egg.id)
                        else -> null
                    }
                    return true
                }
                if (button == 1) {
                    DaycareSounds.click()
                    modal = Modal.ConfirmDelete(egg.id)
                    return true
                }
            }
            // isOwner is checked again at click time because it may have changed since the button
            // was drawn.
            HoverTarget.Admin -> {
                if (button == 0 && state.isOwner) {
                    class_310.method_1551().method_1507(AdminScreen(this))
                    return true
                }
            }
            else -> {}
        }
        // Clicks without a matching target, or with a button other than left or right on parents
        // and eggs, go to the default handler.
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // ESC closes an open modal first, otherwise the screen
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape first closes a modal; only a second press closes the screen.
            if (modal != null) { DaycareSounds.click(); modal = null; return true }
            // Calls this class's close method directly, so the close sound and the
            // CloseDaycarePayload are sent on Escape.
            method_25419()
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, vAmount: Double): Boolean {
        if (modal == null && totalStorageRows() > VISIBLE_ROWS) {
            val top = storageTop(); val left = storageLeft()
            // The scroll area covers the grid, the scrollbar strip (+6 px) and the label row 14 px
            // above the grid.
            if (mouseX in left.toDouble()..(left + PER_ROW * CELL + 6).toDouble() &&
                mouseY in (top - 14).toDouble()..(top + CELL * VISIBLE_ROWS).toDouble()
            ) {
                // Keeps the remainder after truncation. Worked: two 0.5 events give acc 1.0 and
                // step 1, and storageScroll drops by one row. Positive wheel input moves towards
                // the top.
                scrollAcc += vAmount
                val step = scrollAcc.toInt()
                scrollAcc -= step
                storageScroll = (storageScroll - step).coerceIn(0, maxStorageScroll())
                return true
            }
        }
        return super.method_25401(mouseX, mouseY, h, vAmount)
    }

    /**
     * Plays the close sound and notifies the server before handing off to the default close.
     */
    override fun method_25419() {
        DaycareSounds.closeMenu()
        // Tell the server the daycare screen was closed.
        ClientPlayNetworking.send(CloseDaycarePayload())
        super.method_25419()
    }

    override fun method_25421() = false

    // ── Pure helpers ─────────────────────────────────────────────────────
    private fun liveProgress(nest: NestPacket): Float {
        // Progress is derived from the local clock on each frame, so the bar moves between server
        // updates. Worked: 30 s elapsed of a 120 s cycle gives 0.25.
        if (nest.isRunning && nest.cycleDurationMs > 0) {
            val elapsed = System.currentTimeMillis() - nest.cycleStartMs
            return (elapsed.toFloat() / nest.cycleDurationMs).coerceIn(0f, 1f)
        }
        // When the nest is not running, or its duration is not positive, progress is 1 if complete
        // and 0 otherwise.
        return if (nest.complete) 1f else 0f
    }

    private fun remaining(nest: NestPacket): String {
        val e = System.currentTimeMillis() - nest.cycleStartMs
        // Milliseconds left are truncated to whole seconds, and a negative result after the cycle
        // end is shown as 0s.
        val left = (nest.cycleDurationMs - e) / 1000
        return formatDuration(left.coerceAtLeast(0))
    }

    private fun incubationLeft(egg: EggPacket): String {
        // Estimates time left from the fraction still to go. Worked: 600 s at 0.25 progress gives
        // 450 s, shown as "7m 30s".
        val left = (state.hatchDurSec * (1f - egg.hatchProgress)).toLong().coerceAtLeast(0)
        return formatDuration(left)
    }

    /**
     * Matching is case-insensitive; any other value, such as a genderless one, shows a grey dash.
     */
    private fun genderSym(g: String): String = when (g.uppercase()) {
        "MALE" -> "§b♂"
        "FEMALE" -> "§d♀"
        else -> "§7-"
    }

    /**
     * Uppercases only the first character and leaves the rest as it is; an empty string is
     * returned unchanged.
     */
    private fun cap(s: String) = if (s.isEmpty()) s else s[0].toString().uppercase() + s.substring(1)

    /**
     * Whole amounts get no decimals. Worked: 1500.0 gives "1,500" and 12.5 gives "12.50", with
     * grouping from the default locale.
     */
    private fun formatMoney(d: Double): String =
        if (d == d.toLong().toDouble()) "%,d".format(d.toLong()) else "%,.2f".format(d)

    /**
     * Only the two largest units are shown. Worked: 3725 s gives "1h 2m", 125 s gives "2m 5s" and
     * 9 s gives "9s".
     */
    private fun formatDuration(sec: Long): String {
        val h = sec / 3600; val m = (sec % 3600) / 60; val s = sec % 60
        return when {
            h > 0 -> "${h}h ${m}m"
            m > 0 -> "${m}m ${s}s"
            else -> "${s}s"
        }
    }

    /**
     * Draws a 1 px frame inside the given rectangle. Highlighted frames use a brighter lavender
     * colour.
     */
    private fun drawBorder(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hl: Boolean) {
        val c = if (hl) 0xAABBBBFF.toInt() else 0x44FFFFFF
        ctx.method_25294(x, y, x + w, y + 1, c)
        ctx.method_25294(x, y, x + 1, y + h, c)
        // The bottom and right edges have their alpha byte ANDed with 0x55, so they are never more
        // opaque than the top and left edges.
        ctx.method_25294(x, y + h - 1, x + w, y + h, c and 0x55FFFFFF)
        ctx.method_25294(x + w - 1, y, x + w, y + h, c and 0x55FFFFFF)
    }
}
