/*
 * Draws an admin panel listing battle arenas from ClientRankState and sends AdminRequestPayload
 * commands for creating and deleting them. Each frame, method_25394 reads adminArenas and
 * adminPendingArena fresh, draws up to four scrollable arena rows, then either the placement
 * controls or the add button. While drawing, it records which button is under the mouse in the
 * hov* fields. method_25402 then acts on those flags, so a click only does something for controls
 * as they were at the last frame. Scrolling and rendering both clamp scrollOffset against the
 * current list size.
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
import net.minecraft.class_437

/**
 * The screen is marked for the client environment only, matching its use of ClientPlayNetworking.
 */
@Environment(EnvType.CLIENT)
class BattleFieldScreen(private val parent: class_437?) : class_437(class_2561.method_43470("Battle Field")), RankScreen {

    private val panelW = 390
    private val panelH = 300
    /**
     * panelX and panelY stay 0 until method_25426 recomputes them, so every drawn and hit-tested
     * coordinate is relative to them.
     */
    private var panelX = 0
    private var panelY = 0
    /**
     * scrollOffset is the index in adminArenas of the first row shown; scrollAcc keeps the
     * fractional scroll amount not yet applied.
     */
    private var scrollOffset = 0
    private var scrollAcc = 0.0

    /**
     * These hover flags are written during method_25394 and read by method_25402; hovDeleteIndex
     * is an absolute index into adminArenas, or -1 when no delete button is hovered.
     */
    private var hovAddArena  = false
    private var hovPos1      = false
    private var hovPos2      = false
    private var hovConfirm   = false
    private var hovCancel    = false
    private var hovDeleteIndex = -1

    override fun method_25426() {
        super.method_25426()
        // Centres the panel, e.g. field_22789 854 gives panelX (854-390)/2 = 232.
        panelX = (field_22789  - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        // Glassmorphism
        context.method_25294(panelX-2, panelY-2, panelX+panelW+2, panelY+panelH+2, 0x33FFFFFF)
        context.method_25294(panelX, panelY, panelX+panelW, panelY+panelH, 0xCC1A1A2E.toInt())
        context.method_25294(panelX, panelY, panelX+panelW, panelY+1, 0x55FFFFFF)

        // Header
        context.method_25300(field_22793, "§b⚔ Battle Field Management", panelX+panelW/2, panelY+10, 0xFFFFFF)
        context.method_25294(panelX+16, panelY+24, panelX+panelW-16, panelY+25, 0x44FFFFFF)

        val arenas  = ClientRankState.adminArenas
        val pending = ClientRankState.adminPendingArena

        val visibleRows = 4
        // Re-clamped every frame because the arena list can shrink after a sync. For example, 7
        // arenas give maxScroll 3.
        val maxScroll   = (arenas.size - visibleRows).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        if (arenas.size > visibleRows) {
            // With scrollOffset 2 and 7 arenas this shows "3-6/7".
            context.method_25303(field_22793, "§7▲▼ ${scrollOffset+1}-${minOf(scrollOffset+visibleRows, arenas.size)}/${arenas.size}", panelX+panelW-78, panelY+12, 0xAAAAAA)
        }

        // Arena list
        var cy = panelY + 32
        // Cleared each frame so a row that is no longer under the cursor cannot be deleted.
        hovDeleteIndex = -1

        // i counts within the visible slice, so the delete index below adds scrollOffset back.
        // Rows sit 42 pixels apart starting at panelY+32.
        arenas.drop(scrollOffset).take(visibleRows).forEachIndexed { i, arena ->
            if (cy + 40 > panelY + panelH - 80) return@forEachIndexed
            // Numeric fields are only read when stored as Double. A missing or differently typed
            // id shows as 0.
            val id   = (arena["id"] as? Double)?.toInt() ?: 0
            val p1   = arena["pos1"] as? Map<*,*>
            val p2   = arena["pos2"] as? Map<*,*>
            // A missing coordinate interpolates as the text "null" inside the string. A missing
            // position map shows "?".
            val p1str = if (p1 != null) "${(p1["x"] as? Double)?.toInt()}, ${(p1["y"] as? Double)?.toInt()}, ${(p1["z"] as? Double)?.toInt()}" else "?"
            val p2str = if (p2 != null) "${(p2["x"] as? Double)?.toInt()}, ${(p2["y"] as? Double)?.toInt()}, ${(p2["z"] as? Double)?.toInt()}" else "?"
            // Only pos1's dimension is shown, cut after its last colon, so "minecraft:overworld"
            // becomes "overworld".
            val dim1  = p1?.get("dimension")?.toString()?.substringAfterLast(':') ?: "?"

            context.method_25294(panelX+12, cy, panelX+panelW-12, cy+38, 0x44222244)
            context.method_25294(panelX+12, cy, panelX+panelW-12, cy+1, 0x44FFFFFF)
            context.method_25303(field_22793, "§eสนาม #${id}", panelX+16, cy+4, 0xFFD700)
            // Each detail line is wrapped in a method_22903/method_22909 pair. It is moved by
            // method_22904 to the row position and given factors 0.8, 0.8, 1 by method_22905, so
            // text drawn at 0,0 lands there.
            val matrices = context.method_51448(); matrices.method_22903(); matrices.method_22904((panelX+16).toDouble(), (cy+16).toDouble(), 0.0); matrices.method_22905(0.8f, 0.8f, 1f)
            context.method_25303(field_22793, "§7P1: §f$p1str §8($dim1)", 0, 0, 0x888888)
            matrices.method_22909(); matrices.method_22903(); matrices.method_22904((panelX+16).toDouble(), (cy+26).toDouble(), 0.0); matrices.method_22905(0.8f, 0.8f, 1f)
            context.method_25303(field_22793, "§7P2: §f$p2str", 0, 0, 0x888888)
            matrices.method_22909()

            val delX = panelX+panelW-60; val delY = cy+10
            // The hit box uses inclusive ranges, 44 by 18 pixels.
            val hovDel = mouseX in delX..(delX+44) && mouseY in delY..(delY+18)
            if (hovDel) hovDeleteIndex = i + scrollOffset
            context.method_25294(delX, delY, delX+44, delY+18, if (hovDel) 0xCC882222.toInt() else 0xCC551111.toInt())
            context.method_25300(field_22793, "§cลบ", delX+22, delY+5, 0xFFFFFF)
            cy += 42
        }

        // Placement mode panel
        if (pending != null) {
            context.method_25294(panelX+12, cy, panelX+panelW-12, cy+60, 0x44334411)
            context.method_25294(panelX+12, cy, panelX+panelW-12, cy+1, 0x44FFFF44)
            context.method_25303(field_22793, "§eสร้างสนามใหม่...", panelX+16, cy+4, 0xFFDD44)

            // A position counts as set when its x differs from 0.0. A missing map counts as unset,
            // while a map without an x counts as set.
            val p1Set = (pending["pos1"] as? Map<*,*>)?.let { (it["x"] as? Double) != 0.0 } ?: false
            val p2Set = (pending["pos2"] as? Map<*,*>)?.let { (it["x"] as? Double) != 0.0 } ?: false

            val btnW = 80
            // The three buttons start at x offsets 16, 104 and 192, each 80 wide. Their y follows
            // cy, so they sit directly below however many rows were drawn.
            hovPos1   = mouseX in (panelX+16)..(panelX+16+btnW)   && mouseY in (cy+18)..(cy+34)
            hovPos2   = mouseX in (panelX+104)..(panelX+104+btnW) && mouseY in (cy+18)..(cy+34)
            hovConfirm= mouseX in (panelX+192)..(panelX+192+btnW) && mouseY in (cy+18)..(cy+34)
            hovCancel = mouseX in (panelX+panelW-96)..(panelX+panelW-16) && mouseY in (cy+18)..(cy+34)

            drawSmallBtn(context, if(p1Set) "§aPos1 ✓" else "§ePos1 ยืน", panelX+16, cy+18, btnW, hovPos1, p1Set)
            drawSmallBtn(context, if(p2Set) "§aPos2 ✓" else "§ePos2 ยืน", panelX+104, cy+18, btnW, hovPos2, p2Set)
            if (p1Set && p2Set) drawSmallBtn(context, "§aสร้าง!", panelX+192, cy+18, btnW, hovConfirm, false)
            drawSmallBtn(context, "§cยกเลิก", panelX+panelW-96, cy+18, 80, hovCancel, false)
            cy += 64
        }

        // Add arena button
        if (pending == null) {
            // The add button is pinned 46 pixels above the panel bottom and centred: (390-180)/2 =
            // 105.
            val addY = panelY + panelH - 46
            val addX = panelX + (panelW - 180) / 2
            hovAddArena = mouseX in addX..(addX+180) && mouseY in addY..(addY+22)
            context.method_25294(addX, addY, addX+180, addY+22, if (hovAddArena) 0xCC224466.toInt() else 0xCC112244.toInt())
            drawBorder(context, addX, addY, 180, 22, hovAddArena)
            context.method_25300(field_22793, "§b+ สร้างสนามใหม่", addX+90, addY+7, 0xFFFFFF)
        }

        context.method_25300(field_22793, "§7[ESC] กลับ", panelX+panelW/2, panelY+panelH-14, 0x888888)
    }

    private fun drawSmallBtn(context: class_332, label: String, x: Int, y: Int, w: Int, hovered: Boolean, active: Boolean) {
        // active overrides hovered for the background, but the border still follows hovered.
        val bg = if (active) 0xCC224422.toInt() else if (hovered) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt()
        context.method_25294(x, y, x+w, y+16, bg)
        drawBorder(context, x, y, w, 16, hovered)
        context.method_25300(field_22793, label, x+w/2, y+4, 0xFFFFFF)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Uses the same four visible rows as method_25394.
        val max = (ClientRankState.adminArenas.size - 4).coerceAtLeast(0)
        // Whole steps are applied and the fraction is kept. Two inputs of v=0.4 move nothing; a
        // third reaches 1.2, moves one row, and leaves 0.2. Positive v lowers the offset.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, max)
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; other buttons go to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // Starting a new arena sends the same request as the Pos1 button.
        if (hovAddArena && ClientRankState.adminPendingArena == null) {
            ClientPlayNetworking.send(AdminRequestPayload("arena_set_pos1")); return true
        }
        // Placement buttons are checked only while an arena is pending, so hover flags left over
        // from an earlier frame cannot fire.
        if (ClientRankState.adminPendingArena != null) {
            if (hovPos1)   { ClientPlayNetworking.send(AdminRequestPayload("arena_set_pos1")); return true }
            if (hovPos2)   { ClientPlayNetworking.send(AdminRequestPayload("arena_set_pos2")); return true }
            if (hovConfirm){ ClientPlayNetworking.send(AdminRequestPayload("arena_confirm"));  return true }
            if (hovCancel) { ClientPlayNetworking.send(AdminRequestPayload("arena_cancel"));   return true }
        }
        if (hovDeleteIndex >= 0) {
            // The id is looked up at click time. The click is consumed even when the index no
            // longer holds an arena with a numeric id.
            val id = (ClientRankState.adminArenas.getOrNull(hovDeleteIndex)?.get("id") as? Double)?.toInt()
            if (id != null) ClientPlayNetworking.send(AdminRequestPayload("arena_delete", id.toString()))
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAABBBBFF.toInt() else 0x44FFFFFF
        context.method_25294(x, y, x+w, y+1, c); context.method_25294(x, y, x+1, y+h, c)
        // The bottom and right edges use c masked with 0x55FFFFFF, so they differ from the top and
        // left edges.
        context.method_25294(x, y+h-1, x+w, y+h, c and 0x55FFFFFF); context.method_25294(x+w-1, y, x+w, y+h, c and 0x55FFFFFF)
    }

    override fun method_25404(keyCode: Int, s: Int, m: Int): Boolean {
        // Key 256 closes through method_25419; every other key goes to the superclass.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, s, m)
    }

    /**
     * Returns to parent through field_22787 when field_22787 is non-null.
     */
    override fun method_25419() { field_22787?.method_1507(parent) }
    override fun method_25421() = false
    /**
     * Forwards to the RankScreen interface's implementation. Drawing needs no extra step because
     * method_25394 rereads ClientRankState every frame.
     */
    override fun onDataSync() = super<RankScreen>.onDataSync()
}
