/*
 * Draws a centred quick-menu panel of clickable group cards, along with an optional tournament
 * panel on the left, a boss-fight panel on the right, an admin edit button and a pending-TPA
 * badge, and turns left clicks into screen changes or network payloads. The panel size and
 * position are worked out in the init override from the group count in ClientMenuState. Each
 * render pass redraws every part and, while doing so, records the hit rectangles (tourBtns,
 * bossBtns, editBtnRect) and the index of the hovered card. Click handling reads only those
 * recorded values, so it relies on a render having run since the layout last changed. The side
 * panels get their content from the state() lists of the two bridge objects and send their actions
 * back through act().
 */
package dev.melrito.client

import dev.melrito.config.GroupType
import dev.melrito.config.MenuGroup
import dev.melrito.network.MenuButtonClickPayload
import dev.melrito.network.RequestMenuConfigPayload
import dev.melrito.network.RequestOpenGtsPayload
import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923
import net.minecraft.class_9280
import net.minecraft.class_9334

/**
 * A screen that stays open over the game; every parent-based sub-screen it opens gets this
 * instance passed in.
 */
@Environment(EnvType.CLIENT)
class QuickMenuScreen : class_437(class_2561.method_43470(ClientMenuState.menuTitle)) {

    /**
     * Read once when the screen is built and clamped to 1..6, so the row division in init never
     * divides by zero; a later change to groupsPerRow only applies to a newly built screen.
     */
    private val perRow: Int = ClientMenuState.groupsPerRow.coerceIn(1, 6)

    /**
     * Index into allGroups of the card under the cursor at the last render, or -1; the click
     * handler uses it instead of testing the mouse again.
     */
    private var hoveredIndex: Int = -1
    /**
     * Recomputed by drawTpaBadge every frame and forced to false when nothing is pending, so an
     * old hover cannot open the popup.
     */
    private var tpaBadgeHovered = false

    // Panel boundaries set when the screen initializes
    private var panelX = 0
    /**
     * Written only by init; the cards, title, badge and both side panels are all positioned from
     * these four values.
     */
    private var panelY = 0
    private var panelW = 0
    private var panelH = 0

    // Right-side boss-fight panel hit regions + cached icon item
    private val bossBtns = HashMap<String, IntArray>()
    /**
     * SNBT string that bossIconStack was parsed from; drawBossIcon parses again only when the
     * incoming string differs from it.
     */
    private var bossIconStr = ""
    /**
     * Null when parsing failed or no world registry was available, and it stays null until the
     * SNBT string changes.
     */
    private var bossIconStack: class_1799? = null

    // rect {x1,y1,x2,y2} of the admin "Edit" button (empty = not shown)
    private var editBtnRect = IntArray(4)

    // Left-side tournament panel action regions (ready)
    private val tourBtns = HashMap<String, IntArray>()

    /**
     * A getter, so every access reads ClientMenuState again; if the state changes while the screen
     * is open, init and render can see different lists.
     */
    private val allGroups: List<MenuGroup> get() = ClientMenuState.groups

    /**
     * Layout sizes in GUI pixels; each column and each row of cards takes CARD_SIZE + CARD_PAD =
     * 90.
     */
    companion object {
        const val CARD_SIZE    = 80
        const val CARD_PAD     = 10
        const val PANEL_PAD_X  = 24
        const val PANEL_PAD_Y  = 20
        const val TITLE_H      = 26
        const val TPA_BADGE_SIZE = 20
    }

    /**
     * Fits the panel to perRow columns and enough rows for every group, then centres it in the
     * screen. Example: 6 groups with perRow 4 give rows = ceil(1.5) = 2, panelW = 48 + 4·90 + 10 =
     * 418 and panelH = 40 + 26 + 2·90 + 10 = 256. With no groups, rows is raised to 1 so the panel
     * keeps its body.
     */
    override fun method_25426() {
        super.method_25426()
        val groups = allGroups
        val rows = kotlin.math.ceil(groups.size.toDouble() / perRow).toInt().coerceAtLeast(1)
        panelW = PANEL_PAD_X * 2 + perRow * (CARD_SIZE + CARD_PAD) + CARD_PAD
        panelH = PANEL_PAD_Y * 2 + TITLE_H + rows * (CARD_SIZE + CARD_PAD) + CARD_PAD
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    /**
     * True when the local player has permission level 2 or higher; false when there is no player.
     */
    private fun isAdmin(): Boolean =
        class_310.method_1551().field_1724?.method_5687(2) ?: false

    /**
     * Later calls paint over earlier ones, and each helper also refreshes the hit data that the
     * click handler reads, so every part has to be drawn on every frame.
     */
    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.method_25394(g, mouseX, mouseY, partialTick)
        drawPanel(g)
        drawTitle(g)
        drawGroupCards(g, mouseX, mouseY)
        drawTpaBadge(g, mouseX, mouseY)
        drawBossPanel(g, mouseX, mouseY)
        drawTournamentPanel(g, mouseX, mouseY)
        drawEditButton(g, mouseX, mouseY)
    }

    /** Left-side tournament panel. Actions go through TournamentPanelBridge. */
    private fun drawTournamentPanel(g: class_332, mouseX: Int, mouseY: Int) {
        // Cleared before the state check, so when the bridge reports no match there is no old
        // Ready button left to click.
        tourBtns.clear()
        // Each field is read by position with a default for a missing entry; entries 0 and 1 are
        // not used here.
        val st = TournamentPanelBridge.state() ?: return
        val opp = st.getOrElse(2) { "?" }
        val arena = st.getOrElse(3) { "-1" }
        // A non-numeric value becomes 0, which shows 0:00 and uses the low-time colour.
        val secs = st.getOrElse(4) { "0" }.toLongOrNull() ?: 0L
        val mode = st.getOrElse(5) { "NORMAL" }
        val youReady = st.getOrElse(6) { "0" } == "1"
        val oppReady = st.getOrElse(7) { "0" } == "1"
        // An empty or malformed entry gives null here, and the opponent face then falls back to a
        // plain square.
        val oppUuid = try { UUID.fromString(st.getOrElse(8) { "" }) } catch (_: Throwable) { null }

        val tpW = 98; val tpH = 98
        // Sits 6 px to the left of the main panel but is clamped to x = 4 so it never starts off
        // screen; on narrow screens it can then overlap the panel.
        var tpX = panelX - tpW - 6
        if (tpX < 4) tpX = 4
        val tpY = panelY

        g.method_25294(tpX - 3, tpY - 3, tpX + tpW + 3, tpY + tpH + 3, 0x55000000)
        g.method_25294(tpX - 2, tpY - 2, tpX + tpW + 2, tpY + tpH + 2, 0x33FFFFFF)
        g.method_25296(tpX, tpY, tpX + tpW, tpY + tpH, 0xE6222240.toInt(), 0xE6101022.toInt())
        g.method_25296(tpX, tpY, tpX + tpW, tpY + 16, 0x3A4DA8E1, 0x004DA8E1)
        g.method_25294(tpX, tpY, tpX + tpW, tpY + 1, 0x66FFFFFF)
        g.method_25294(tpX, tpY, tpX + 1, tpY + tpH, 0x66FFFFFF)
        g.method_25294(tpX + tpW - 1, tpY, tpX + tpW, tpY + tpH, 0x2EFFFFFF)
        g.method_25294(tpX, tpY + tpH - 1, tpX + tpW, tpY + tpH, 0x2EFFFFFF)

        val title = if (mode == "REMATCH") "§eRematch" else "§6Your Match"
        g.method_25300(field_22793, title, tpX + tpW / 2, tpY + 4, 0xFFFFFF)

        // Opponent face by UUID, plain square fallback
        val hs = 32; val hx = tpX + (tpW - hs) / 2; val hy = tpY + 16
        g.method_25294(hx - 2, hy - 2, hx + hs + 2, hy + hs + 2, 0xFFCC2222.toInt())
        g.method_25294(hx - 1, hy - 1, hx + hs + 1, hy + hs + 1, 0xFF441111.toInt())
        // A face texture is requested only when a valid UUID was parsed; the opponent name is
        // passed along with it.
        val face = if (oppUuid != null) dev.melrito.client.SkinCache.getFaceTexture(oppUuid, opp) else null
        if (face != null) dev.melrito.client.SkinAvatar.drawFace(g, face, hx, hy, hs)
        else g.method_25294(hx, hy, hx + hs, hy + hs, 0xFF222244.toInt())
        // The name is shortened with an ellipsis to fit 8 px inside the panel width.
        g.method_25300(field_22793, "§f${trimTo(opp, tpW - 8)}", tpX + tpW / 2, tpY + 50, 0xFFFFFF)

        // Arena + countdown
        val mm = secs / 60; val ss = secs % 60
        val cd = "§7Arena §f$arena §8· §e$mm:${ss.toString().padStart(2, '0')}"
        g.method_25300(field_22793, cd, tpX + tpW / 2, tpY + 62, if (secs <= 30) 0xFF7777 else 0xCCCCCC)

        val by = tpY + 74
        // After the local player is ready the button is no longer drawn, so "ready" drops out of
        // tourBtns and cannot be clicked again; the text shown depends on whether the opponent is
        // ready too.
        if (youReady) {
            val msg = if (oppReady) "§aทั้งคู่พร้อม!" else "§7รอคู่แข่ง..."
            g.method_25300(field_22793, msg, tpX + tpW / 2, by + 12, 0xFFFFFF)
        } else {
            tourButton(g, "ready", tpX + 6, by, tpW - 12, "§aReady", mouseX, mouseY, 0xCC1F4D1F.toInt())
        }
    }

    /**
     * Draws an 18 px tall button and stores it under its action as {x, y, width, height}, which
     * differs from the corner format of editBtnRect. Hover includes every edge, and it lightens
     * the colour by passing a factor above 1 to darker.
     */
    private fun tourButton(g: class_332, action: String, x: Int, y: Int, w: Int, label: String,
                           mouseX: Int, mouseY: Int, color: Int) {
        val h = 18
        val hovered = mouseX in x..(x + w) && mouseY in y..(y + h)
        val base = if (hovered) darker(color, 1.35f) else color
        g.method_25296(x, y, x + w, y + h, base, darker(base))
        g.method_25294(x, y, x + w, y + 1, 0x55FFFFFF)
        g.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        tourBtns[action] = intArrayOf(x, y, w, h)
    }

    /** Top-right admin button that opens the editor. Only drawn for OPs. */
    private fun drawEditButton(g: class_332, mouseX: Int, mouseY: Int) {
        // Reset to all zeros on every frame; the click handler treats a rectangle whose x2 is not
        // above x1 as hidden, so players who are not admins never get a live button.
        editBtnRect = IntArray(4)
        if (!isAdmin()) return
        val w = 42; val h = 14
        // Right-aligned 6 px inside the panel edge, level with the top of the title band.
        val x = panelX + panelW - w - 6
        val y = panelY + PANEL_PAD_Y + 1
        val hov = mouseX in x..(x + w) && mouseY in y..(y + h)
        g.method_25296(x, y, x + w, y + h, if (hov) 0xCC3478D8.toInt() else 0x993478D8.toInt(), 0x66102040)
        g.method_25294(x, y, x + w, y + 1, if (hov) 0xAA7FB2FF.toInt() else 0x557FB2FF)
        g.method_25300(field_22793, "§f✎ Edit", x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        editBtnRect = intArrayOf(x, y, x + w, y + h)
    }

    /** Right-side floating boss-fight panel. */
    private fun drawBossPanel(g: class_332, mouseX: Int, mouseY: Int) {
        // Cleared before the state check, so when no boss panel is reported, no old button stays
        // clickable.
        bossBtns.clear()
        val st = BossPanelBridge.state() ?: return
        val name = st.getOrElse(1) { "" }
        val icon = st.getOrElse(2) { "" }
        // Chooses between the two button layouts below.
        val joined = st.getOrElse(3) { "0" } == "1"

        val bpW = 98
        // Not joined gives an Accept/Cancel row plus a full-width Reward row; joined gives a
        // single Reward/Leave row. Height is 52 + 2·22 + 4 = 100 or 52 + 22 + 4 = 78.
        val rows = if (joined) 1 else 2
        val bpH = 52 + rows * 22 + 4
        var bpX = panelX + panelW + 6
        // If the panel would run past the right edge of the screen, it moves inside the right side
        // of the main panel and overlaps it.
        if (bpX + bpW > field_22789) bpX = panelX + panelW - bpW - 4
        val bpY = panelY

        g.method_25294(bpX - 3, bpY - 3, bpX + bpW + 3, bpY + bpH + 3, 0x55000000)
        g.method_25294(bpX - 2, bpY - 2, bpX + bpW + 2, bpY + bpH + 2, 0x33FFFFFF)
        g.method_25296(bpX, bpY, bpX + bpW, bpY + bpH, 0xE6222240.toInt(), 0xE6101022.toInt())
        g.method_25296(bpX, bpY, bpX + bpW, bpY + 16, 0x3AFFC24D, 0x00FFC24D)
        g.method_25294(bpX, bpY, bpX + bpW, bpY + 1, 0x66FFFFFF)
        g.method_25294(bpX, bpY, bpX + 1, bpY + bpH, 0x66FFFFFF)
        g.method_25294(bpX + bpW - 1, bpY, bpX + bpW, bpY + bpH, 0x2EFFFFFF)
        g.method_25294(bpX, bpY + bpH - 1, bpX + bpW, bpY + bpH, 0x2EFFFFFF)

        // A blank name falls back to "Boss"; the text is then cut to fit 6 px inside the panel.
        val title = name.ifBlank { "Boss" }
        g.method_25300(field_22793, trimTo(title, bpW - 6), bpX + bpW / 2, bpY + 4, 0xFFDD66)

        // The icon is 32 px wide after doubling, so (98 − 32) / 2 = 33 centres it.
        drawBossIcon(g, icon, bpX + (bpW - 32) / 2, bpY + 15)

        var by = bpY + 16 + 36
        // (98 − 12) / 2 = 43; the left button covers +4..+47 and the right one +51..+94, leaving a
        // 4 px gap between them.
        val half = (bpW - 12) / 2
        if (!joined) {
            bossButton(g, "join", bpX + 4, by, half, "§aAccept", mouseX, mouseY, 0xCC1F4D1F.toInt())
            bossButton(g, "cancel", bpX + 8 + half, by, half, "§cCancel", mouseX, mouseY, 0xCC5A1A1A.toInt())
            by += 22
            bossButton(g, "reward", bpX + 4, by, bpW - 8, "§eReward", mouseX, mouseY, 0xCC6A5A1A.toInt())
        } else {
            bossButton(g, "reward", bpX + 4, by, half, "§eReward", mouseX, mouseY, 0xCC6A5A1A.toInt())
            bossButton(g, "leave", bpX + 8 + half, by, half, "§cLeave", mouseX, mouseY, 0xCC5A1A1A.toInt())
        }
    }

    /**
     * Same as tourButton, but it also draws a bottom highlight line while hovered, and it stores
     * its rectangle in bossBtns as {x, y, width, height}.
     */
    private fun bossButton(g: class_332, action: String, x: Int, y: Int, w: Int, label: String,
                           mouseX: Int, mouseY: Int, color: Int) {
        val h = 18
        val hovered = mouseX in x..(x + w) && mouseY in y..(y + h)
        val base = if (hovered) darker(color, 1.35f) else color
        g.method_25296(x, y, x + w, y + h, base, darker(base))
        g.method_25294(x, y, x + w, y + 1, 0x55FFFFFF)
        if (hovered) g.method_25294(x + 1, y + h - 1, x + w - 1, y + h, 0x66FFFFFF)
        g.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
        bossBtns[action] = intArrayOf(x, y, w, h)
    }

    /**
     * Parses an item stack from SNBT using the client world's registries and caches it by the
     * source string, so parsing happens only when the string changes. A blank string draws nothing
     * and leaves the cache as it was.
     */
    private fun drawBossIcon(g: class_332, snbt: String, x: Int, y: Int) {
        if (snbt.isBlank()) return
        if (snbt != bossIconStr) {
            bossIconStr = snbt
            bossIconStack = try {
                val reg = class_310.method_1551().field_1687?.method_30349()
                // Without a loaded world there is no registry, so the result is null and the icon
                // is skipped.
                if (reg != null) class_1799.method_57360(reg, class_2522.method_10718(snbt)).orElse(null) else null
            } catch (_: Throwable) { null }
        }
        val stack = bossIconStack ?: return
        val p = g.method_51448()
        p.method_22903()
        // Translating first and then scaling by 2 makes the 16 px item drawn at 0,0 fill a 32 × 32
        // area starting at x, y.
        p.method_22904(x.toDouble(), y.toDouble(), 0.0)
        p.method_22905(2f, 2f, 1f)
        g.method_51427(stack, 0, 0)
        p.method_22909()
    }

    /**
     * Returns s unchanged if it fits; otherwise it drops trailing characters until the rest plus
     * "…" fits, and if nothing fits it returns "…" alone.
     */
    private fun trimTo(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        while (t.isNotEmpty() && field_22793.method_1727(t + "…") > maxW) t = t.dropLast(1)
        return t + "…"
    }

    /**
     * Multiplies each RGB channel by f, keeps alpha, and clamps to 0..255, so a factor above 1
     * lightens instead. Example: 0xCC1F4D1F at 0.66 turns channels 31, 77, 31 into 20, 50, 20 with
     * alpha 0xCC unchanged.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val gg = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (gg shl 8) or b
    }

    /**
     * Paints the shadow, halo, body, title band and border of the main panel; it only reads
     * panelX/Y/W/H.
     */
    private fun drawPanel(g: class_332) {
        // Drop shadow
        g.method_25294(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, 0x55000000)
        g.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0x33FFFFFF) // halo

        // Body — executive dark gradient
        g.method_25296(panelX, panelY, panelX + panelW, panelY + panelH, 0xE6222240.toInt(), 0xE6101022.toInt())

        // Title band — subtle accent gradient
        g.method_25296(panelX, panelY, panelX + panelW, panelY + 24, 0x3A4DA8E1, 0x004DA8E1)

        // Crisp border: bright top/left, soft bottom/right
        g.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0x66FFFFFF)
        g.method_25294(panelX, panelY + 1, panelX + panelW, panelY + 2, 0x22FFFFFF)
        g.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0x2EFFFFFF)
        g.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0x66FFFFFF)
        g.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0x2EFFFFFF)

        // Divider under title
        val sepY = panelY + PANEL_PAD_Y + TITLE_H
        g.method_25294(panelX + PANEL_PAD_X, sepY, panelX + panelW - PANEL_PAD_X, sepY + 1, 0x44FFFFFF)
    }

    /**
     * Centred across the panel and vertically inside the TITLE_H band that begins PANEL_PAD_Y
     * below the top.
     */
    private fun drawTitle(g: class_332) {
        g.method_25300(
            field_22793,
            ClientMenuState.menuTitle,
            panelX + panelW / 2,
            panelY + PANEL_PAD_Y + (TITLE_H - field_22793.field_2000) / 2,
            0xFFFFFF
        )
    }

    /**
     * Lays the cards out row by row and records the last card under the mouse. Example: with
     * perRow 4, index 5 goes to column 1, row 1, so it sits 90 px right of and 90 px below the
     * first card.
     */
    private fun drawGroupCards(g: class_332, mouseX: Int, mouseY: Int) {
        hoveredIndex = -1
        val groups = allGroups
        val startX = panelX + PANEL_PAD_X + CARD_PAD / 2
        val startY = panelY + PANEL_PAD_Y + TITLE_H + 10 + 4

        groups.forEachIndexed { idx, group ->
            val col = idx % perRow
            val row = idx / perRow
            val cx = startX + col * (CARD_SIZE + CARD_PAD)
            val cy = startY + row * (CARD_SIZE + CARD_PAD)
            val hovered = mouseX in cx..(cx + CARD_SIZE) && mouseY in cy..(cy + CARD_SIZE)
            if (hovered) hoveredIndex = idx
            drawConfigGroupCard(g, group, cx, cy, hovered)
        }
    }

    /**
     * Card for a fixed item: gradient background, hover highlight, the item at double size centred
     * in the area above the label strip, and a star badge in the top-left corner.
     */
    private fun drawBuiltinCard(
        g: class_332, x: Int, y: Int, hovered: Boolean,
        label: String, item: class_1792, hoverColor: Int, normalColor: Int
    ) {
        val bg = if (hovered) hoverColor else normalColor
        g.method_25296(x, y, x + CARD_SIZE, y + CARD_SIZE, bg, darker(bg))
        if (hovered) {
            g.method_25294(x, y, x + CARD_SIZE, y + 1, 0xAABBDDFF.toInt()) // top highlight
            g.method_25294(x, y, x + 1, y + CARD_SIZE, 0xAABBDDFF.toInt())
        } else {
            g.method_25294(x, y, x + CARD_SIZE, y + 1, 0x55FFFFFF)
            g.method_25294(x, y, x + 1, y + CARD_SIZE, 0x55FFFFFF)
        }

        val labelH = field_22793.field_2000 + 6
        val imageAreaH = CARD_SIZE - labelH

        // Item icon at 2× scale, centered horizontally, vertically centered in image area
        val pose = g.method_51448()
        pose.method_22903()
        // The −16 offsets centre the 32 px doubled item horizontally on the card and vertically in
        // the image area.
        pose.method_22904((x + CARD_SIZE / 2 - 16).toDouble(), (y + imageAreaH / 2 - 16).toDouble(), 0.0)
        pose.method_22905(2f, 2f, 1f)
        g.method_51427(class_1799(item), 0, 0)
        pose.method_22909()

        // Label bg + text
        g.method_25294(x, y + CARD_SIZE - labelH, x + CARD_SIZE, y + CARD_SIZE, 0x88000000.toInt())
        g.method_25300(field_22793, label, x + CARD_SIZE / 2, y + CARD_SIZE - labelH + 2, if (hovered) 0xFFFFFF else 0xCCCCCC)

        // Built-in badge
        g.method_25294(x + 2, y + 2, x + 14, y + 12, 0xAA224488.toInt())
        g.method_25300(field_22793, "★", x + 8, y + 3, 0xFFDD44)
    }

    /**
     * Draws one configured group card: background, hover edges, image, label strip, and a badge
     * counting buttons plus sub-groups.
     */
    private fun drawConfigGroupCard(g: class_332, group: MenuGroup, x: Int, y: Int, hovered: Boolean) {
        val bg = if (hovered) 0xBB3D3D6B.toInt() else 0x882D2D55.toInt()
        g.method_25296(x, y, x + CARD_SIZE, y + CARD_SIZE, bg, darker(bg))
        if (hovered) {
            g.method_25294(x, y, x + CARD_SIZE, y + 1, 0xAABBBBFF.toInt())
            g.method_25294(x, y, x + 1, y + CARD_SIZE, 0xAABBBBFF.toInt())
        } else {
            g.method_25294(x, y, x + CARD_SIZE, y + 1, 0x44FFFFFF)
            g.method_25294(x, y, x + 1, y + CARD_SIZE, 0x44FFFFFF)
        }

        val labelH = field_22793.field_2000 + 6
        val imageAreaH = CARD_SIZE - labelH

        // Skin selector: draw the local player's own face instead of a static card image.
        val liveFace = group.type == GroupType.SKIN &&
            dev.melrito.client.SkinAvatar.useLiveFace(group.image, group.imageUrl, group.icon)
        val drawn = if (liveFace) {
            dev.melrito.client.SkinAvatar.drawLocalFace(g, x, y + 2, CARD_SIZE, imageAreaH - 2)
        } else false
        // Falls back to the configured card image whenever the live face was not chosen or
        // drawLocalFace reported that it drew nothing.
        if (!drawn) {
            MenuCardImage.draw(
                g, group.image, group.imageUrl,
                resolveItem(group.icon, group.iconCustomModelData),
                x, y + 2, CARD_SIZE, imageAreaH - 2
            )
        }

        // Label bg + text
        val label = group.label.ifBlank { group.id }
        g.method_25294(x, y + CARD_SIZE - labelH, x + CARD_SIZE, y + CARD_SIZE, 0x88000000.toInt())
        g.method_25300(field_22793, label, x + CARD_SIZE / 2, y + CARD_SIZE - labelH + 2, if (hovered) 0xFFFFFF else 0xCCCCCC)

        // Button count badge
        val countStr = (group.buttons.size + group.subGroups.size).toString()
        // The badge shows buttons plus sub-groups, so a command-only group shows 0.
        g.method_25294(x + CARD_SIZE - 14, y + 2, x + CARD_SIZE - 2, y + 12, 0xAA4444AA.toInt())
        g.method_25300(field_22793, countStr, x + CARD_SIZE - 8, y + 3, 0xFFFFFF)
    }

    /**
     * Draws the badge only while TPA requests are pending and refreshes tpaBadgeHovered for the
     * click handler.
     */
    private fun drawTpaBadge(g: class_332, mouseX: Int, mouseY: Int) {
        if (!FtbClientState.hasPendingTpa()) { tpaBadgeHovered = false; return }
        val bx = panelX + panelW - TPA_BADGE_SIZE - 4
        // Placed just above the top-right corner of the panel, outside it.
        val by = panelY - TPA_BADGE_SIZE - 2
        tpaBadgeHovered = mouseX in bx..(bx + TPA_BADGE_SIZE) && mouseY in by..(by + TPA_BADGE_SIZE)

        // Swaps between two fill colours every 500 ms of wall-clock time.
        val blink = System.currentTimeMillis() / 500 % 2 == 0L
        g.method_25294(bx, by, bx + TPA_BADGE_SIZE, by + TPA_BADGE_SIZE, if (blink) 0xFFEE4444.toInt() else 0xFFCC2222.toInt())
        g.method_25294(bx, by, bx + TPA_BADGE_SIZE, by + 1, 0xAAFFAAAA.toInt())
        val count = FtbClientState.pendingTpa.size.toString()
        g.method_25300(field_22793, count, bx + TPA_BADGE_SIZE / 2, by + (TPA_BADGE_SIZE - field_22793.field_2000) / 2, 0xFFFFFF)

        // The tooltip repeats the pending count shown on the badge.
        if (tpaBadgeHovered) {
            g.method_51438(field_22793, class_2561.method_43470("§c${FtbClientState.pendingTpa.size} TPA request(s)"), mouseX, mouseY)
        }
    }

    /**
     * Builds an item stack from an identifier string; an identifier that cannot be parsed, or any
     * exception, gives the fallback item instead.
     */
    private fun resolveItem(itemId: String, customModelData: Int): class_1799 {
        return try {
            val id = class_2960.method_12829(itemId) ?: return class_1799(class_1802.field_8106)
            val item = class_7923.field_41178.method_10223(id)
            class_1799(item).apply {
                // Custom model data is attached only for positive values, so 0 or a negative value
                // leaves the plain item.
                if (customModelData > 0) method_57379(class_9334.field_49637, class_9280(customModelData))
            }
        } catch (_: Exception) {
            class_1799(class_1802.field_8106)
        }
    }

    /**
     * Only the left button is handled here. Targets are checked in a fixed order (edit button,
     * boss buttons, tournament buttons, TPA badge, group cards) and the first match takes the
     * click; all of them come from the last render.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()

        // Admin "Edit" button (top-right) → request the menu config for editing
        val eb = editBtnRect
        // Compares the raw double coordinates against the corner rectangle with exclusive right
        // and bottom edges, unlike the inclusive integer checks below; eb[2] > eb[0] rules out the
        // zeroed rectangle.
        if (isAdmin() && mouseX >= eb[0] && mouseX < eb[2] && mouseY >= eb[1] && mouseY < eb[3] && eb[2] > eb[0]) {
            MenuSounds.click()
            MenuImageCache.requestList()
            ClientPlayNetworking.send(RequestMenuConfigPayload())
            return true
        }

        // Boss-fight side panel buttons
        for ((action, r) in bossBtns) {
            // r holds {x, y, width, height} as stored by bossButton, so the far edges are x +
            // width and y + height.
            if (mx in r[0]..(r[0] + r[2]) && my in r[1]..(r[1] + r[3])) {
                MenuSounds.click()
                // "join" sends the action and then closes the screen; "cancel" only closes it and
                // sends nothing.
                when (action) {
                    "join" -> { BossPanelBridge.act("join"); class_310.method_1551().method_1507(null) }
                    "cancel" -> class_310.method_1551().method_1507(null)
                    "leave" -> BossPanelBridge.act("leave")
                    "reward" -> BossPanelBridge.act("reward")
                }
                return true
            }
        }

        // Tournament side panel buttons
        for ((action, r) in tourBtns) {
            if (mx in r[0]..(r[0] + r[2]) && my in r[1]..(r[1] + r[3])) {
                MenuSounds.click()
                TournamentPanelBridge.act(action)
                return true
            }
        }

        // Checks the live pending state as well, so a hover flag set during a frame when requests
        // existed cannot open an empty popup.
        if (tpaBadgeHovered && FtbClientState.hasPendingTpa()) {
            MenuSounds.click()
            class_310.method_1551().method_1507(TpaPopup(this))
            return true
        }

        val groups = allGroups
        // Rejects -1 and any index left from the previous render that is now outside the list.
        if (hoveredIndex in groups.indices) {
            MenuSounds.click()
            val group = groups[hoveredIndex]
            when (group.type) {
                GroupType.HOMES ->
                    class_310.method_1551().method_1507(HomeScreen(this))
                GroupType.TELEPORT ->
                    class_310.method_1551().method_1507(TeleportScreen(this))
                GroupType.PAY ->
                    class_310.method_1551().method_1507(PayScreen(this))
                // Sends the request and leaves this screen open; no screen change happens on the
                // client here.
                GroupType.GTS ->
                    ClientPlayNetworking.send(
                        RequestOpenGtsPayload()
                    )
                GroupType.SKIN ->
                    class_310.method_1551().method_1507(ChangeSkinScreen(this))
                // A group with commands but no buttons or sub-groups closes the menu and then
                // sends its id as a click; any other group opens a detail screen with this screen
                // as its parent.
                GroupType.GROUP -> {
                    if (group.commands.isNotEmpty() && group.buttons.isEmpty() && group.subGroups.isEmpty())
                        class_310.method_1551().method_1507(null)
                            .also { ClientPlayNetworking.send(MenuButtonClickPayload(group.id)) }
                    else
                        class_310.method_1551().method_1507(GroupDetailScreen(group, this, emptyList()))
                }
            }
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Key code 256 is the GLFW Escape key; it goes through method_25419 so the close sound plays.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean =
        if (keyCode == 256) { method_25419(); true } else super.method_25404(keyCode, scanCode, modifiers)

    /**
     * Plays the menu's close sound before the normal close.
     */
    override fun method_25419() {
        MenuSounds.closeMenu()
        super.method_25419()
    }

    /**
     * Returning false means the game is not paused while this screen is open.
     */
    override fun method_25421(): Boolean = false
}
