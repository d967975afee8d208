/*
 * Builds an admin mail draft on the client: recipient, subject, detail and a reward list. All of
 * these live in the shared ComposeDraft object rather than on the screen, so they survive a trip
 * to the recipient or add-reward sub-screens, each of which gets this screen as its parent. Each
 * frame, rendering records which button or Delete row the mouse is over, and the click handler
 * acts only on those flags. Send copies the draft into a ComposeRequest for MailAdminNet, resets
 * the draft and returns to the parent.
 */
package dev.melrito.mail.client

import dev.melrito.mail.CobblemonHelper
import dev.melrito.mail.ComposeRequest
import dev.melrito.mail.ComposeReward
import dev.melrito.mail.ItemNbt

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class ComposeScreen(private val parent: class_437) : class_437(class_2561.method_43470("Compose Mail")) {

    /**
     * Null until method_25426 creates them; re-created on every init.
     */
    private var subjectField: class_342? = null
    private var bodyField: class_342? = null
    /**
     * Top-left corner of the W×H panel, centred on the window in method_25426; every other
     * position is an offset from it.
     */
    private var px = 0; private var py = 0
    /**
     * Index into ComposeDraft.rewards of the first visible row; kept within 0..rewards.size -
     * MAX_ROWS.
     */
    private var scroll = 0
    /**
     * Holds the fractional part of wheel input between events, so small trackpad deltas add up to
     * whole rows.
     */
    private var scrollAcc = 0.0
    /**
     * Hover flags are written during rendering and read by method_25402, so a click acts on what
     * the last frame drew.
     */
    private var hovTo = false; private var hovSend = false
    private var hovItem = false; private var hovPoke = false; private var hovCur = false; private var hovPack = false
    /**
     * Absolute reward index of the Delete button under the mouse, or -1 for none.
     */
    private var hoveredDel = -1
    private var listTop = 0

    override fun method_25426() {
        super.method_25426()
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2

        // Subject + Detail fields, written straight into the draft as they change.
        val fw = W - PAD * 2 - 60
        // Each field starts from the draft's text and its listener writes every change back, so
        // rebuilding the fields keeps what was typed.
        subjectField = class_342(field_22793, px + PAD + 60, py + PAD + 32, fw, 16, class_2561.method_43470(""))
            .apply { method_1880(48); method_1852(ComposeDraft.subject); method_1863 { v -> ComposeDraft.subject = v } }
        method_37063(subjectField!!)
        bodyField = class_342(field_22793, px + PAD + 60, py + PAD + 52, fw, 16, class_2561.method_43470(""))
            .apply { method_1880(256); method_1852(ComposeDraft.body); method_1863 { v -> ComposeDraft.body = v } }
        method_37063(bodyField!!)

        // Sits just below the reward-button row (76 + 16 plus a gap); the list takes MAX_ROWS ×
        // ROW_H = 80 px from here.
        listTop = py + PAD + 98
    }

    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the inherited background directly, because this class's own method_25420 override
        // is empty.
        super.method_25420(g, mouseX, mouseY, delta)
        MailUi.drawPanel(g, px, py, W, H, 0x3AC040FF, 0xC040FF)

        // Breadcrumb: Esc returns to the parent screen.
        g.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        g.method_25300(field_22793, "§dCompose Mail", px + W / 2, py + PAD - 4, 0xFFFFFF)

        // To row: nobody yet, everyone ("*"), or the chosen player.
        g.method_25303(field_22793, "§7To:", px + PAD, py + PAD + 16, 0xAAAAAA)
        // recipientUuid encodes three states: empty means none picked, "*" means every player,
        // anything else is one player.
        val u = ComposeDraft.recipientUuid
        val disp = when {
            u.isEmpty() -> "§7(select player)"
            u == "*" -> "§eALL PLAYERS"
            else -> "§f" + ComposeDraft.recipientName
        }
        hovTo = MailUi.button(g, px + PAD + 60, py + PAD + 13, W - PAD * 2 - 60, 14, mouseX, mouseY,
            0xBB2060CC.toInt(), 0xFF66AAFF.toInt(), disp)

        // Subject / Detail labels.
        g.method_25303(field_22793, "§7Subject:", px + PAD, py + PAD + 36, 0xAAAAAA)
        g.method_25303(field_22793, "§7Detail:", px + PAD, py + PAD + 56, 0xAAAAAA)

        // Reward add buttons.
        val aY = py + PAD + 76
        // Four buttons with three 4 px gaps: (400 - 24 - 12) / 4 = 91 px each.
        val aw = (W - PAD * 2 - 12) / 4
        var bx = px + PAD
        hovItem = MailUi.button(g, bx, aY, aw, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Item"); bx += aw + 4
        hovPoke = MailUi.button(g, bx, aY, aw, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Pokemon"); bx += aw + 4
        hovCur  = MailUi.button(g, bx, aY, aw, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Money"); bx += aw + 4
        hovPack = MailUi.button(g, bx, aY, aw, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§f+ Pack")

        // Reward list (live ComposeDraft.rewards).
        hoveredDel = -1
        val rows = ComposeDraft.rewards
        // For example, 6 rewards and 4 rows allow scroll 0..2; with 4 or fewer rewards it is 0.
        val maxScroll = (rows.size - MAX_ROWS).coerceAtLeast(0)
        // Re-clamped each frame because Delete can shrink the list below the current offset.
        scroll = scroll.coerceIn(0, maxScroll)
        if (rows.isEmpty()) g.method_25303(field_22793, "§7ยังไม่มีรางวัล (กดปุ่ม + ด้านบน)", px + PAD, listTop + 6, 0x888888)
        for (i in 0 until MAX_ROWS) {
            val idx = i + scroll
            if (idx >= rows.size) break
            // Passes the absolute index idx, not the row i, so Delete removes the right entry
            // while scrolled.
            drawRewardRow(g, rows[idx], idx, px + PAD, listTop + i * ROW_H, W - PAD * 2, mouseX, mouseY)
        }

        // Send.
        val bw = 80; val bh = 18
        hovSend = MailUi.button(g, px + W - PAD - bw, py + H - PAD - bh, bw, bh, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fSend")

        // Drawn last so the inherited render paints the two text fields over the panel.
        super.method_25394(g, mouseX, mouseY, delta)
    }

    /**
     * Falls back to a fixed item whenever no world is loaded, the inventory slot is empty, the
     * pack icon is missing or empty, the Pokémon icon is empty, or the kind is unknown. ITEM shows
     * whatever the player holds in r.slot right now.
     */
    private fun stackFor(r: ComposeReward): class_1799 {
        val lvl = class_310.method_1551().field_1687
        val lookup = lvl?.method_30349() ?: return class_1799(class_1802.field_8407)
        when (r.kind) {
            "ITEM" -> {
                val invItem = class_310.method_1551().field_1724?.method_31548()?.method_5438(r.slot)
                if (invItem != null && !invItem.method_7960()) return invItem
                return class_1799(class_1802.field_8407)
            }
            "PACK" -> {
                // An unknown pack id or missing admin data yields "", which ItemNbt turns into an
                // empty stack here, so the fallback icon is used.
                val iconSnbt = MailClientState.admin?.packs?.firstOrNull { it.id == r.packId }?.iconSnbt ?: ""
                val stack = ItemNbt.deserialize(iconSnbt, lookup)
                return if (stack.method_7960()) class_1799(class_1802.field_8106) else stack
            }
            "POKEMON" -> {
                val ps = CobblemonHelper.iconStackFor(r.species, r.shiny)
                return if (ps.method_7960()) class_1799(class_1802.field_8882) else ps
            }
            "CURRENCY" -> return class_1799(class_1802.field_8695)
        }
        return class_1799(class_1802.field_8407)
    }

    private fun label(r: ComposeReward): String = when (r.kind) {
        "ITEM" -> stackFor(r).method_7964().string + " x" + r.count
        "PACK" -> {
            val name = MailClientState.admin?.packs?.firstOrNull { it.id == r.packId }?.name ?: "Pack"
            "$name x${r.count}"
        }
        "POKEMON" -> (if (r.shiny) "★ " else "") +
            r.species.replaceFirstChar { it.uppercase() } + " Lv." + r.level + " x" + r.count
        "CURRENCY" -> MailUi.fmt(r.amount)
        else -> r.kind
    }

    private fun drawRewardRow(g: class_332, r: ComposeReward, idx: Int, x: Int, y: Int, w: Int, mouseX: Int, mouseY: Int) {
        g.method_25294(x, y, x + w, y + ROW_H - 2, 0x55000000)
        // Currency icon for currency rewards, item stack render for everything else (and as fallback).
        if (r.kind == "CURRENCY") {
            // CurrencyDisplay returns false for ids outside its set, and the generic icon is drawn
            // instead.
            if (!CurrencyDisplay.draw(g, r.currencyId, x + 2, y + 1, 16)) g.method_51427(stackFor(r), x + 2, y + 1)
        } else g.method_51427(stackFor(r), x + 2, y + 1)
        // Reserves 80 px of the row for the icon and the Delete button.
        g.method_25303(field_22793, "§f" + trim(label(r), w - 80), x + 22, y + 5, 0xFFFFFF)
        val dx = x + w - 46
        if (MailUi.button(g, dx, y + 2, 44, 15, mouseX, mouseY, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDelete")) {
            hoveredDel = idx
        }
    }

    /**
     * Drops one character at a time until the text plus "…" fits; if nothing fits, only "…"
     * remains.
     */
    private fun trim(t: String, maxW: Int): String =
        if (field_22793.method_1727(t) <= maxW) t else { var s = t; while (s.isNotEmpty() && field_22793.method_1727(s + "…") > maxW) s = s.dropLast(1); s + "…" }

    /**
     * Positive v (wheel up) lowers scroll. For example, deltas 0.4, 0.4 and 0.4 give steps 0, 0
     * and 1, leaving about 0.2. Input is only consumed when the list can scroll, though the
     * accumulator changes either way.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val maxScroll = (ComposeDraft.rewards.size - MAX_ROWS).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        if (maxScroll > 0) { scroll = (scroll - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mouseX, mouseY, h, v)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // One click sound for any hit; the checks below then run in priority order and at most
            // one fires.
            if (hovTo || hovItem || hovPoke || hovCur || hovPack || hovSend || hoveredDel >= 0) MailSounds.click()
            val mc = class_310.method_1551()
            if (hovTo) { mc.method_1507(RecipientScreen(this)); return true }
            if (hovItem) { mc.method_1507(ComposeAddItemScreen(this)); return true }
            if (hovPoke) { mc.method_1507(ComposeAddPokemonScreen(this)); return true }
            if (hovCur) { mc.method_1507(ComposeAddCurrencyScreen(this)); return true }
            if (hovPack) { mc.method_1507(ComposeAddPackScreen(this)); return true }
            if (hovSend) { trySend(); return true }
            // Uses the index from the last frame; the rewards list has not changed since then
            // unless something outside this screen edits it.
            if (hoveredDel >= 0) { ComposeDraft.rewards.removeAt(hoveredDel); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun trySend() {
        // Sending silently does nothing without a recipient or a subject; an empty detail or
        // reward list is allowed.
        if (ComposeDraft.recipientUuid.isBlank()) return
        if (ComposeDraft.subject.isBlank()) return
        // toList() gives the request its own list, independent of what reset does to the draft's
        // rewards.
        MailAdminNet.sendCompose(ComposeRequest(ComposeDraft.recipientUuid, "OP", ComposeDraft.subject, ComposeDraft.body, ComposeDraft.rewards.toList()))
        ComposeDraft.reset()
        class_310.method_1551().method_1507(parent)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key 256 is Escape; leaving this way keeps the draft for the next time the screen opens.
        if (keyCode == 256) { MailSounds.closeMenu(); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
    override fun method_25421() = false

    /**
     * Panel size and list layout in pixels; MAX_ROWS × ROW_H sets the height of the scrolling
     * area.
     */
    companion object {
        const val W = 400
        const val H = 262
        const val PAD = 12
        const val ROW_H = 20
        const val MAX_ROWS = 4
    }
}
