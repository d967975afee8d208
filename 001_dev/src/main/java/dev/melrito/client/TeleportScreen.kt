/*
 * Shows a centered panel listing online players, with a search box, a scrollbar, a face per player
 * and two request buttons per row. Setup asks the server for the player list. Each frame then
 * filters FtbClientState.onlinePlayers by the query, clamps the scroll, resizes and recenters the
 * panel, and draws the visible rows. Drawing a row records which row and button sit under the
 * mouse, and a left click reads that record to send a MenuButtonClickPayload. The payload is the
 * name prefixed with "__tpa__" or "__tpahere__", and the screen closes first. Escape returns to
 * the parent screen instead.
 */
package dev.melrito.client

import dev.melrito.network.MenuButtonClickPayload
import dev.melrito.network.OnlinePlayerInfo
import dev.melrito.network.RequestOnlinePlayersPayload
import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class TeleportScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Teleport")) {

    // ─── Layout constants ─────────────────────────────────────────────
    companion object {
        const val ITEM_H = 32 // taller rows to fit the face badge
        const val ITEM_PAD = 3
        const val PANEL_PAD_X = 12
        const val PANEL_PAD_Y = 16
        const val TITLE_H = 24
        const val SEARCH_H = 18
        const val MAX_VISIBLE = 8
        const val FACE_SIZE = 20    // px for pixel-face size
        // Row buttons
        const val BTN_W = 46
        const val BTN_H = 16
        const val BTN_GAP = 4
    }

    private var searchQuery = ""

    /**
     * Recomputed on every call, so render, scroll and click each see the current query and player
     * list. A blank query keeps everyone, and matching is a case-insensitive substring, so "ste"
     * matches "Steve".
     */
    private fun getFilteredPlayers(): List<OnlinePlayerInfo> {
        return FtbClientState.onlinePlayers.filter {
            searchQuery.isBlank() || it.name.contains(searchQuery, ignoreCase = true)
        }
    }

    private var scrollOffset = 0
    private var scrollAcc = 0.0
    private var hoveredRow = -1
    /**
     * Both hover fields are reset at the start of each frame and filled in while rows are drawn,
     * so a click acts on what the last frame showed under the cursor.
     */
    private var hoveredBtn = -1 // 0=TPA→, 1=Here←
    private var searchField: class_342? = null

    private var panelX = 0
    private var panelY = 0
    private var panelW = 260
    private var panelH = 0

    override fun method_25426() {
        super.method_25426()
        // The request goes out every time setup runs. Until FtbClientState.onlinePlayers is
        // filled, the list area shows "Loading...".
        ClientPlayNetworking.send(RequestOnlinePlayersPayload())
        panelX = (field_22789 - panelW) / 2
        // Provisional position; render() recenters using the actual panel height.
        panelY = (field_22790 - 300) / 2

        val sf = class_342(field_22793,
            panelX + PANEL_PAD_X, panelY + PANEL_PAD_Y + TITLE_H + 2,
            panelW - PANEL_PAD_X * 2, SEARCH_H, class_2561.method_43470(""))
        sf.method_47404(class_2561.method_43470("§7Search players..."))
        // Typing jumps back to the top, so a list that shrinks never starts past its new end.
        sf.method_1863 { q -> searchQuery = q; scrollOffset = 0 }
        sf.method_1880(32)
        searchField = sf
        method_37063(sf)

        // Warm the skin cache so faces load by the time the list renders.
        SkinCache.preload(FtbClientState.onlinePlayers)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)

        val displayList = getFilteredPlayers()
        // With 12 matches, maxScroll is 12 - 8 = 4. With 8 or fewer it is 0, which also hides the
        // scrollbar.
        val maxScroll = (displayList.size - MAX_VISIBLE).coerceAtLeast(0)
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)

        // Recalculate panel height based on player count
        val visibleCount = displayList.size.coerceAtMost(MAX_VISIBLE)
        // At least one row of height is kept so the empty message has room. With 3 players the
        // height is 16+24+18+6+35*3+16 = 185, with none it is 115, and with 8 or more it is 360.
        panelH = PANEL_PAD_Y + TITLE_H + SEARCH_H + 6 + (ITEM_H + ITEM_PAD) * visibleCount.coerceAtLeast(1) + PANEL_PAD_Y
        panelY = (field_22790 - panelH) / 2
        // The search field was placed at the provisional panelY, so it is moved to follow the
        // recentered panel each frame.
        searchField?.method_46419(panelY + PANEL_PAD_Y + TITLE_H + 2)

        drawPanel(context)
        drawTitle(context, displayList.size)

        val listY = panelY + PANEL_PAD_Y + TITLE_H + SEARCH_H + 6
        hoveredRow = -1
        hoveredBtn = -1

        if (displayList.isNotEmpty()) {
            for (i in 0 until visibleCount) {
                // idx is the position in the filtered list, not the row on screen. It becomes
                // hoveredRow, which the click handler uses to index the same filtered list.
                val idx = i + scrollOffset
                if (idx >= displayList.size) break
                drawPlayerRow(context, displayList[idx], idx, panelX + 3, listY + i * (ITEM_H + ITEM_PAD), panelW - 6, mouseX, mouseY)
            }
        } else {
            // An empty source list means the reply has not arrived yet. An empty filtered list
            // with players present means the query matched nobody.
            val msg = if (FtbClientState.onlinePlayers.isEmpty()) "§7Loading..." else "§7No players found"
            context.method_25300(field_22793, msg,
                panelX + panelW / 2, listY + 8, 0xFFFFFF)
        }

        // Scrollbar
        if (maxScroll > 0) {
            val sbX = panelX + panelW - 5
            val trackH = visibleCount * (ITEM_H + ITEM_PAD)
            // With 12 players the track is 8*35 = 280 and the thumb is 280*8/12 = 186. At
            // scrollOffset 2 of maxScroll 4, the thumb starts 2/4*(280-186) = 47 px down.
            val thumbH = (trackH * visibleCount / displayList.size).coerceAtLeast(10)
            val thumbY = listY + (scrollOffset.toFloat() / maxScroll * (trackH - thumbH)).toInt()
            context.method_25294(sbX, listY, sbX + 3, listY + trackH, 0x33FFFFFF)
            context.method_25296(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }

        // The base call comes after the panel is painted, so the added search field is drawn over
        // the panel rather than under it.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun darker(argb: Int, f: Float = 0.66f): Int {
        // The alpha byte is kept unchanged through ushr, and only red, green and blue are scaled
        // and clamped. For 0xBB2D3D55 at 0.66 the result is alpha 0xBB with red, green and blue
        // 29, 40 and 56.
        val a = argb ushr 24
        val r = ((argb ushr 16) and 0xFF) * f
        val g = ((argb ushr 8) and 0xFF) * f
        val b = (argb and 0xFF) * f
        return (a shl 24) or (r.toInt().coerceIn(0, 255) shl 16) or (g.toInt().coerceIn(0, 255) shl 8) or b.toInt().coerceIn(0, 255)
    }

    private fun drawPanel(ctx: class_332) {
        // Drop shadow
        ctx.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000)
        ctx.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF)
        // Body
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6222240.toInt(), 0xE6101022.toInt())
        // Header band + accent
        ctx.method_25296(panelX, panelY, panelX + panelW, panelY + 22, 0x3A4DA8E1, 0x004DA8E1)
        // Border + top highlight
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x66FFFFFF)
        ctx.method_25294(panelX, panelY + 1, panelX + panelW, panelY + 2, 0x22FFFFFF)
        ctx.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x66FFFFFF)
        ctx.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
    }

    private fun drawTitle(ctx: class_332, count: Int) {
        // "← Esc" back hint on the LEFT
        ctx.method_25303(field_22793, "§7← Esc",
            panelX + PANEL_PAD_X, panelY + PANEL_PAD_Y + 2, 0xAAAAAA)
        // Title centered
        ctx.method_25300(field_22793, "§bTeleport",
            panelX + panelW / 2, panelY + PANEL_PAD_Y + 2, 0xFFFFFF)
        // Online count badge far right
        val badgeText = "§7$count online"
        // The width is measured on the text without the §7 prefix, so the count ends PANEL_PAD_X
        // from the right edge.
        val bx = panelX + panelW - PANEL_PAD_X - field_22793.method_1727("$count online")
        ctx.method_25303(field_22793, badgeText, bx, panelY + PANEL_PAD_Y + 2, 0xFFFFFF)
    }

    private fun drawPlayerRow(ctx: class_332, player: OnlinePlayerInfo,
                              idx: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        // The ranges are inclusive, so the row's right and bottom edge pixels count as hovered.
        // The 3 px ITEM_PAD gap keeps adjacent rows from overlapping.
        val rowHover = mouseX in x..(x + w) && mouseY in y..(y + ITEM_H)
        val bg = if (rowHover) 0xBB2D3D55.toInt() else 0x882D3D44.toInt()
        ctx.method_25296(x, y, x + w, y + ITEM_H, bg, darker(bg))
        if (rowHover) ctx.method_25294(x, y, x + w, y + 1, 0xAABBDDFF.toInt())  // top sheen

        // A uuid that does not parse yields null, and the row then falls back to the coloured
        // letter badge.
        val uuid = try { UUID.fromString(player.uuid) } catch (e: Exception) { null }
        // Player head (face layer) from the skin cache.
        val faceX = x + 4
        val faceY = y + (ITEM_H - FACE_SIZE) / 2
        val skinTex = uuid?.let { SkinCache.getFaceTexture(it, player.name) }
        if (skinTex != null) {
            ctx.method_25293(skinTex, faceX, faceY, FACE_SIZE, FACE_SIZE, 8f, 8f, 8, 8, 64, 64)
        } else {
            // Only until the skin lands (brief): neutral fill + first letter.
            val color = (player.name.hashCode() and 0x00FFFFFF) or 0xFF000000.toInt()
            ctx.method_25294(faceX, faceY, faceX + FACE_SIZE, faceY + FACE_SIZE, color)
            ctx.method_25300(field_22793, player.name.first().toString().uppercase(),
                faceX + FACE_SIZE / 2, faceY + (FACE_SIZE - field_22793.field_2000) / 2, 0xFFFFFF)
        }

        // Player name
        val nameX = faceX + FACE_SIZE + 6
        val nameY = y + (ITEM_H - field_22793.field_2000) / 2
        ctx.method_25303(field_22793, player.name, nameX, nameY, 0xFFFFFF)

        // Two buttons on right side
        val btnTotalW = BTN_W * 2 + BTN_GAP
        // Buttons are right-aligned inside the row. With w = 254 the TPA button starts at x+146
        // and Here at x+196, and both sit at y+8.
        val tpaX = x + w - PANEL_PAD_X - btnTotalW
        val hereX = tpaX + BTN_W + BTN_GAP
        val btnY = y + (ITEM_H - BTN_H) / 2

        val tpaHov = mouseX in tpaX..(tpaX + BTN_W) && mouseY in btnY..(btnY + BTN_H)
        val hereHov = mouseX in hereX..(hereX + BTN_W) && mouseY in btnY..(btnY + BTN_H)
        // These writes are the only place hover targets are set. Because the two buttons are 4 px
        // apart, at most one of them matches.
        if (tpaHov) { hoveredRow = idx; hoveredBtn = 0 }
        if (hereHov) { hoveredRow = idx; hoveredBtn = 1 }

        // TPA → button (you teleport to the target)
        val tpaBg = if (tpaHov) 0xCC2255AA.toInt() else 0x991133AA.toInt()
        ctx.method_25296(tpaX, btnY, tpaX + BTN_W, btnY + BTN_H, tpaBg, darker(tpaBg))
        ctx.method_25294(tpaX, btnY, tpaX + BTN_W, btnY + 1, if (tpaHov) 0xAA44AAFF.toInt() else 0x552255BB)
        ctx.method_25300(field_22793, "§bTPA →",
            tpaX + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)

        // Here ← button (target teleports to you)
        val hereBg = if (hereHov) 0xCC8822AA.toInt() else 0x996611AA.toInt()
        ctx.method_25296(hereX, btnY, hereX + BTN_W, btnY + BTN_H, hereBg, darker(hereBg))
        ctx.method_25294(hereX, btnY, hereX + BTN_W, btnY + 1, if (hereHov) 0xAADD44FF.toInt() else 0x55AA33CC)
        ctx.method_25300(field_22793, "§dHere ←",
            hereX + BTN_W / 2, btnY + (BTN_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25401(mouseX: Double, mouseY: Double,
                              horizontalAmount: Double, verticalAmount: Double): Boolean {
        val maxScroll = (getFilteredPlayers().size - MAX_VISIBLE).coerceAtLeast(0)
        if (maxScroll > 0) {
            // Fractional wheel amounts are kept until they add up to a whole step. Two 0.6 ticks
            // give no move, then one row with 0.2 carried over. Positive amounts scroll toward the
            // top.
            scrollAcc += verticalAmount
            val step = scrollAcc.toInt()
            scrollAcc -= step
            scrollOffset = (scrollOffset - step).coerceIn(0, maxScroll)
            return true
        }
        // With nothing to scroll, the event goes to the base handler unconsumed.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val displayList = getFilteredPlayers()
            // The range check guards against the filtered list shrinking between the last frame
            // and the click.
            if (hoveredRow in 0 until displayList.size && hoveredBtn >= 0) {
                MenuSounds.click()
                val p = displayList[hoveredRow]
                // The screen is dismissed before the request is sent, so the player is back in the
                // world when any reply arrives.
                class_310.method_1551().method_1507(null)
                when (hoveredBtn) {
                    0 -> ClientPlayNetworking.send(MenuButtonClickPayload("__tpa__" + p.name))
                    1 -> ClientPlayNetworking.send(MenuButtonClickPayload("__tpahere__" + p.name))
                }
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            MenuSounds.closeMenu()
            // Escape opens the parent screen instead of closing everything, and the key is marked
            // handled so the base handler does not act on it as well.
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421() = false
}
