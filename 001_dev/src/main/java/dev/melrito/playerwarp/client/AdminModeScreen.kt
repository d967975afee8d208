/*
 * Builds a centred admin panel whose numeric fields are seeded from WarpClientState at init and
 * whose clicks become packets sent to the server. Each render pass recomputes the hover flags for
 * the Save button, the Add button and the per-tier remove buttons. The click handler acts only on
 * those flags, so a click registers on whatever the last frame drew under the cursor. Settings go
 * out as one AdminConfigPayload, and tier additions and removals go out as WarpActionPayload
 * actions. The tier list is always read from WarpClientState and never edited locally.
 */
package dev.melrito.playerwarp.client

import dev.melrito.playerwarp.AdminConfigPayload
import dev.melrito.playerwarp.WarpActionPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Admin-mode screen — server-wide settings and the LuckPerms limit tiers.
 *
 * [parent] is the screen returned to when Escape is pressed.
 */
@Environment(EnvType.CLIENT)
class AdminModeScreen(private val parent: class_437) : class_437(class_2561.method_43470("Admin Mode")) {

    /**
     * Pixel layout constants. MAX_TIER_ROWS caps how many tiers are visible at once, and scrolling
     * reaches the rest.
     */
    companion object {
        const val PANEL_W = 380
        const val PANEL_H = 332
        const val PAD = 16
        const val FIELD_H = 16
        const val ROW_GAP = 22
        const val LABEL_W = 150
        const val MAX_TIER_ROWS = 3
        const val TIER_ROW_H = 18
    }

    private var panelX = 0
    private var panelY = 0

    // Settings fields.
    private var createField: class_342? = null
    private var useField: class_342? = null
    private var taxField: class_342? = null
    private var limitField: class_342? = null
    private var delayField: class_342? = null

    // Tier add-row fields.
    private var tierPermField: class_342? = null
    private var tierLimitField: class_342? = null

    /**
     * tierScroll is the list index of the first visible tier. scrollAcc keeps the fractional
     * remainder of wheel deltas, so small steps add up to whole rows.
     */
    private var tierScroll = 0
    private var scrollAcc = 0.0
    private var hoveredSave = false
    private var hoveredAdd = false
    /**
     * -1 means no remove button is hovered. Otherwise it holds the tier's index in
     * WarpClientState.tiers, not the visible row number.
     */
    private var hoveredTierRemove = -1

    // Layout ys computed in init.
    private var settingsY = 0
    private var saveY = 0
    private var tiersHeaderY = 0
    private var tierListY = 0
    private var addRowY = 0

    /**
     * Inputs start after the fixed label column. With PANEL_W 380, PAD 16 and LABEL_W 150, fieldW
     * is 380 - 32 - 150 = 198.
     */
    private val fieldX: Int get() = panelX + PAD + LABEL_W
    private val fieldW: Int get() = PANEL_W - PAD * 2 - LABEL_W

    override fun method_25426() {
        super.method_25426()
        // Every position depends on the current screen size, so all layout values are recomputed
        // each time this runs.
        panelX = (field_22789 - PANEL_W) / 2
        panelY = (field_22790 - PANEL_H) / 2

        // Rows stack downward: five settings rows ROW_GAP apart, the 22-high Save button, the tier
        // header, MAX_TIER_ROWS rows of TIER_ROW_H, then the add row. For example, addRowY is 3*18
        // + 8 = 62 below tierListY.
        settingsY = panelY + PAD + field_22793.field_2000 + 10
        saveY = settingsY + 5 * ROW_GAP + 2
        tiersHeaderY = saveY + 24 + 10
        tierListY = tiersHeaderY + field_22793.field_2000 + 6
        addRowY = tierListY + MAX_TIER_ROWS * TIER_ROW_H + 8

        // Rates are formatted through WarpUi.fmt, while the integer settings use plain toString.
        createField = numField(WarpUi.fmt(WarpClientState.createCost), settingsY + 0 * ROW_GAP)
        useField = numField(WarpUi.fmt(WarpClientState.useCost), settingsY + 1 * ROW_GAP)
        taxField = numField(WarpUi.fmt(WarpClientState.taxPercent), settingsY + 2 * ROW_GAP)
        limitField = numField(WarpClientState.defaultLimit.toString(), settingsY + 3 * ROW_GAP)
        delayField = numField(WarpClientState.warpDelaySeconds.toString(), settingsY + 4 * ROW_GAP)

        // addPermW is 198 - 90 = 108. The permission field spans panelX+86 to +194, the limit
        // field starts 6 px later at +200 and is 36 wide, and the 44 px Add button sits at +320.
        val addPermW = fieldW - 90
        tierPermField = class_342(field_22793, fieldXForAdd(), addRowY, addPermW, FIELD_H, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7permission node"))
            method_1880(64)
        }.also { method_37063(it) }
        tierLimitField = class_342(field_22793, fieldXForAdd() + addPermW + 6, addRowY, 36, FIELD_H, class_2561.method_43470("")).apply {
            method_47404(class_2561.method_43470("§7#"))
            method_1880(4)
        }.also { method_37063(it) }
    }

    private fun fieldXForAdd(): Int = panelX + PAD + 70

    private fun numField(initial: String, y: Int): class_342 {
        return class_342(field_22793, fieldX, y, fieldW, FIELD_H, class_2561.method_43470("")).apply {
            method_1852(initial)
            method_1880(12)
        }.also { method_37063(it) }
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * The background is drawn first, then the panel, labels, tier list and add row. The superclass
     * render runs last, so the registered text fields are painted over the panel.
     */
    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(g, mouseX, mouseY, delta)
        WarpUi.drawPanel(g, panelX, panelY, PANEL_W, PANEL_H, 0x3AC040FF, 0x00C040FF)

        g.method_25303(field_22793, "§7← Esc", panelX + PAD, panelY + PAD - 4, 0xAAAAAA)
        g.method_25300(field_22793, "§d⚙ Admin Mode", panelX + PANEL_W / 2, panelY + PAD - 4, 0xFFFFFF)

        // ── Server settings ──────────────────────────────────────────
        val labels = listOf("Create Cost", "Use Cost", "Tax (%)", "Default Limit", "Warp Delay (s)")
        labels.forEachIndexed { i, label ->
            val ly = settingsY + i * ROW_GAP
            g.method_25303(field_22793, "§f$label", panelX + PAD, ly + (FIELD_H - field_22793.field_2000) / 2, 0xFFFFFF)
        }
        val saveX = panelX + PANEL_W - PAD - 120
        // The ranges are inclusive, so the pixel just past the right and bottom edges still counts
        // as hovered. The stored flag is what the click handler reads.
        hoveredSave = mouseX in saveX..(saveX + 120) && mouseY in saveY..(saveY + 22)
        // Kotlin types hex literals above 0x7FFFFFFF as Long, hence toInt() to get the signed ARGB
        // Int.
        val saveBg = if (hoveredSave) 0xDD33DD55.toInt() else 0xBB11AA33.toInt()
        g.method_25296(saveX, saveY, saveX + 120, saveY + 22, saveBg, WarpUi.darker(saveBg))
        g.method_25294(saveX, saveY, saveX + 120, saveY + 1, if (hoveredSave) 0xFF55FF77.toInt() else 0x6633CC55)
        g.method_25300(field_22793, "§fSave Settings", saveX + 60, saveY + (22 - field_22793.field_2000) / 2, 0xFFFFFF)

        // ── LuckPerms tiers ──────────────────────────────────────────
        g.method_25294(panelX + PAD, tiersHeaderY - 6, panelX + PANEL_W - PAD, tiersHeaderY - 5, 0x44FFFFFF)
        g.method_25303(field_22793, "§eLuckPerms Limit Tiers", panelX + PAD, tiersHeaderY, 0xFFFFFF)

        drawTierList(g, mouseX, mouseY)
        drawAddRow(g, mouseX, mouseY)
        super.method_25394(g, mouseX, mouseY, delta)
    }

    private fun drawTierList(g: class_332, mouseX: Int, mouseY: Int) {
        hoveredTierRemove = -1
        val tiers = WarpClientState.tiers
        // With 5 tiers, maxScroll is 2. Clamping every frame keeps tierScroll valid if the
        // server's list shrinks between frames.
        val maxScroll = (tiers.size - MAX_TIER_ROWS).coerceAtLeast(0)
        tierScroll = tierScroll.coerceIn(0, maxScroll)

        if (tiers.isEmpty()) {
            g.method_25303(field_22793, "§7(no tiers)", panelX + PAD + 4, tierListY + 4, 0x888888)
        }

        val rowW = PANEL_W - PAD * 2
        for (i in 0 until MAX_TIER_ROWS) {
            // idx maps a visible row to a list index. The loop stops early when fewer tiers remain
            // than row slots.
            val idx = i + tierScroll
            if (idx >= tiers.size) break
            val t = tiers[idx]
            val ry = tierListY + i * TIER_ROW_H
            g.method_25294(panelX + PAD, ry, panelX + PAD + rowW, ry + TIER_ROW_H - 2, 0x55000000)
            val txt = "§f${t.permission} §7→ §e${t.limit}"
            // 30 px on the right of the row are left for the remove button.
            g.method_25303(field_22793, trimToWidth(txt, rowW - 30), panelX + PAD + 4, ry + 4, 0xFFFFFF)

            val rx = panelX + PAD + rowW - 22
            val rHov = mouseX in rx..(rx + 18) && mouseY in ry..(ry + TIER_ROW_H - 2)
            if (rHov) hoveredTierRemove = idx
            val rBg = if (rHov) 0xEEFF3333.toInt() else 0xCCCC1111.toInt()
            g.method_25296(rx, ry, rx + 18, ry + TIER_ROW_H - 2, rBg, WarpUi.darker(rBg))
            g.method_25300(field_22793, "§f✗", rx + 9, ry + 3, 0xFFFFFF)
        }

        if (maxScroll > 0) {
            val sbX = panelX + PANEL_W - PAD + 2
            val trackH = MAX_TIER_ROWS * TIER_ROW_H
            // The thumb is proportional to visible/total rows, with a 10 px minimum. With 5 tiers:
            // 54*3/5 = 32 px, travelling over 54 - 32 = 22 px, so tierScroll 1 of 2 puts it 11 px
            // down.
            val thumbH = (trackH * MAX_TIER_ROWS / tiers.size).coerceAtLeast(10)
            val thumbY = tierListY + ((tierScroll.toFloat() / maxScroll) * (trackH - thumbH)).toInt()
            g.method_25294(sbX, tierListY, sbX + 3, tierListY + trackH, 0x33FFFFFF)
            g.method_25296(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
        }
    }

    private fun drawAddRow(g: class_332, mouseX: Int, mouseY: Int) {
        g.method_25303(field_22793, "§7Add:", panelX + PAD, addRowY + 4, 0xAAAAAA)
        val addX = panelX + PANEL_W - PAD - 44
        hoveredAdd = mouseX in addX..(addX + 44) && mouseY in addRowY..(addRowY + FIELD_H)
        val addBg = if (hoveredAdd) 0xDD4080FF.toInt() else 0xBB2060CC.toInt()
        g.method_25296(addX, addRowY, addX + 44, addRowY + FIELD_H, addBg, WarpUi.darker(addBg))
        g.method_25294(addX, addRowY, addX + 44, addRowY + 1, if (hoveredAdd) 0xFF66AAFF.toInt() else 0x774080FF)
        g.method_25300(field_22793, "§fAdd", addX + 22, addRowY + (FIELD_H - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hDelta: Double, vDelta: Double): Boolean {
        val maxScroll = (WarpClientState.tiers.size - MAX_TIER_ROWS).coerceAtLeast(0)
        val y = mouseY.toInt()
        // Scrolling applies only when the list overflows and the cursor's y is within the list
        // band; x is not checked.
        if (maxScroll > 0 && y in tierListY..(tierListY + MAX_TIER_ROWS * TIER_ROW_H)) {
            scrollAcc += vDelta
            // toInt truncates toward zero. Two 0.5 deltas give step 0, then step 1, which scrolls
            // up one row, since positive vDelta is subtracted from tierScroll.
            val step = scrollAcc.toInt()
            scrollAcc -= step
            tierScroll = (tierScroll - step).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, hDelta, vDelta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the primary button is handled here; other buttons fall through to the base
        // handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val click = hoveredSave || hoveredAdd || hoveredTierRemove >= 0
        if (click) WarpSounds.click()

        // The branch order sets priority if several flags were ever set at once, and each action
        // consumes the click.
        when {
            hoveredSave -> { saveSettings(); return true }
            hoveredAdd -> { addTier(); return true }
            hoveredTierRemove >= 0 -> {
                val idx = hoveredTierRemove
                // Removal is requested by permission node. getOrNull skips the request if the list
                // has shrunk since the frame that set the hover index.
                WarpClientState.tiers.getOrNull(idx)?.let { ClientPlayNetworking.send(WarpActionPayload("tier_remove", it.permission)) }
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun saveSettings() {
        // A field whose text does not parse falls back to the current WarpClientState value. A
        // blank or mistyped field therefore resends the old setting instead of blocking the save.
        val create = createField?.method_1882()?.toDoubleOrNull() ?: WarpClientState.createCost
        val use = useField?.method_1882()?.toDoubleOrNull() ?: WarpClientState.useCost
        val tax = taxField?.method_1882()?.toDoubleOrNull() ?: WarpClientState.taxPercent
        val limit = limitField?.method_1882()?.toIntOrNull() ?: WarpClientState.defaultLimit
        val delay = delayField?.method_1882()?.toIntOrNull() ?: WarpClientState.warpDelaySeconds
        ClientPlayNetworking.send(AdminConfigPayload(create, use, tax, limit, delay))
    }

    private fun addTier() {
        val perm = tierPermField?.method_1882()?.trim().orEmpty()
        // A non-numeric limit or a blank node returns without sending and keeps the typed input.
        // Only a sent request clears both fields, and the limit travels as a string.
        val limit = tierLimitField?.method_1882()?.toIntOrNull() ?: return
        if (perm.isBlank()) return
        ClientPlayNetworking.send(WarpActionPayload("tier_add", perm, limit.toString()))
        tierPermField?.method_1852("")
        tierLimitField?.method_1852("")
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            WarpSounds.closeMenu()
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25421(): Boolean = false

    private fun trimToWidth(text: String, maxW: Int): String {
        if (field_22793.method_1727(text) <= maxW) return text
        var s = text
        // Drops one character at a time until the text plus an ellipsis fits. If nothing fits, it
        // returns the ellipsis alone.
        while (s.isNotEmpty() && field_22793.method_1727("$s…") > maxW) s = s.dropLast(1)
        return "$s…"
    }
}
