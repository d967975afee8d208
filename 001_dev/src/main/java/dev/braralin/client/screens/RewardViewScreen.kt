/*
 * Draws a centred panel with two sections: reward rows by rank range from ClientRankState.rewards,
 * then a strip of five tier slots, each with an icon, a name and a claim button. Render stores
 * each button's rectangle in tierClaimRects, and the click handler tests clicks against those
 * stored rectangles, so buttons only respond once render has run. A successful claim click sends
 * ClaimTierRewardPayload and records the tier in justClaimed, so the slot shows Claimed at once.
 * Tooltips are built as colour-coded strings during render and drawn last.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientRankState
import dev.braralin.client.ClientRewardItemData
import dev.braralin.client.RankIcons
import dev.braralin.client.RankSounds
import dev.braralin.network.ClaimTierRewardPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Reward view สำหรับ player:
 *  - รายการ Reward ตามอันดับ พร้อม icon (item/pokemon) หรือข้อความ currency
 *  - Tooltip เมื่อ hover ให้รายละเอียดเต็ม
 *  - รางวัลตาม Tier: 5 icon เรียงแนวนอน พร้อมของที่จะได้
 *  - ปุ่ม "Claim" ต่อ Tier
 */
@Environment(EnvType.CLIENT)
class RewardViewScreen(private val parent: class_437?) :
    class_437(class_2561.method_43470("Rewards")),
    RankScreen {

    /**
     * Fixed panel layout: rowH is the height of one reward row, and iconSize 18 is the target size
     * that 16-pixel item icons are scaled up to.
     */
    private val panelW = 340
    private val panelH = 320
    /**
     * Placeholder values only; method_25426 recomputes them before render uses them.
     */
    private var panelX = 0
    private var panelY = 0
    private val rowH = 26
    private val iconSize = 18

    // ตำแหน่งของปุ่ม Claim ใน panel (เก็บระหว่าง render เพื่อใช้ใน mouseClicked)
    private val tierClaimRects = Array(5) { IntArray(4) { 0 } }

    /** สถานะ "เพิ่งกดรับไป" ใน session นี้ — สำหรับ optimistic UI */
    private val justClaimed = mutableSetOf<Int>()

    /**
     * Centres the panel with integer division, e.g. a 854×480 screen gives panelX=(854-340)/2=257
     * and panelY=(480-320)/2=80.
     */
    override fun method_25426() {
        super.method_25426()
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
    }

    /**
     * Draw order matters: panel, title, reward rows, tier strip, footer, and the tooltip last so
     * it sits on top; at most one tooltip is drawn per frame.
     */
    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        RankUi.panel(ctx, panelX, panelY, panelW, panelH)

        // title
        ctx.method_25300(field_22793, "\u00a7e\ud83d\udcb0 Reward \u0e1b\u0e23\u0e30\u0e08\u0e33 Season",
            panelX + panelW/2, panelY + 10, 0xFFFFFF)
        // One-pixel translucent divider under the title.
        ctx.method_25294(panelX + 16, panelY + 24, panelX + panelW - 16, panelY + 25, 0x44FFFFFF)

        // ── รายการ Reward ตามอันดับ ──────────────────────────────────────────────
        val rewards = ClientRankState.rewards
        // Vertical cursor for reward rows, starting 30px below the panel top and advancing by rowH
        // per row.
        var cy = panelY + 30
        // When several icons are hovered, the last one checked wins.
        var hoveredTooltip: String? = null

        // With no rewards, a placeholder line is drawn instead of rows.
        if (rewards.isEmpty()) {
            ctx.method_25300(field_22793, "\u00a77\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35\u0e01\u0e32\u0e23\u0e01\u0e33\u0e2b\u0e19\u0e14 Reward",
                panelX + panelW/2, cy + 20, 0x888888)
        } else {
            for (rw in rewards) {
                // Rows must end by panelY+200. Rows start at cy=30,56,…,160, and the next one at
                // 186 would end at 212, so at most six rows show; the rest are dropped silently.
                if (cy + rowH > panelY + panelH - 120) break // ห้ามทับ tier reward section
                // A range is shown only when rankMax exceeds rankMin and is positive, e.g. 4 and
                // 10 give "#4 - #10", while rankMax 0 gives "#4".
                val rankLabel = if (rw.rankMax > rw.rankMin && rw.rankMax > 0)
                    "#${rw.rankMin} - #${rw.rankMax}" else "#${rw.rankMin}"

                // row bg
                ctx.method_25294(panelX + 12, cy, panelX + panelW - 12, cy + rowH - 2, 0x44222244)

                // rank label
                ctx.method_25303(field_22793, "\u00a7e$rankLabel",
                    panelX + 16, cy + (rowH - field_22793.field_2000)/2, 0xFFD700)

                // คอลัมน์ของรางวัล: render icon จริง
                val iconStartX = panelX + 80
                // Horizontal cursor for the reward column, starting 80px in to leave room for the
                // rank label.
                var ix = iconStartX
                // Centres the icon in the row: (26-18)/2 = 4px from the row top.
                val iconY = cy + (rowH - iconSize) / 2

                for (reward in rw.rewards) {
                    // Stops adding rewards before the next one would cross the right margin; the
                    // test uses iconSize even for currency text, which may be wider.
                    if (ix + iconSize > panelX + panelW - 16) break

                    // Currency is recognised either by the flag or by the type string, the same
                    // test used in resolveRewardStack and tooltipFor.
                    if (reward.isCurrency || reward.type == "currency") {
                        val meta = ClientRankState.currencyMeta[reward.currencyId]
                        // The symbol comes from currencyMeta when it is non-blank; otherwise it is
                        // the id after its last colon, e.g. "mod:coins" gives "coins".
                        val symbol = meta?.first?.takeIf { it.isNotBlank() }
                            ?: reward.currencyId.substringAfterLast(':')
                        // Gold is used when no colour is registered for the currency.
                        val color = meta?.second ?: 0xFFD700
                        val txt = "${reward.currencyAmount}$symbol"
                        val ty = iconY + (iconSize - field_22793.field_2000)/2
                        ctx.method_25303(field_22793, txt, ix, ty, color)
                        // The measured text width sets both the hover box and the advance, which
                        // includes a 6px gap.
                        val w = field_22793.method_1727(txt)
                        if (mouseX in ix..(ix + w) && mouseY in iconY..(iconY + iconSize)) {
                            hoveredTooltip = tooltipFor(reward)
                        }
                        ix += w + 6
                    } else {
                        val stack = resolveRewardStack(reward)
                        if (!stack.method_7960()) {
                            // Push and pop limit the translate and scale to this one item; the
                            // scale is 18/16 = 1.125, so the item drawn at 0,0 fills an 18px box
                            // at ix,iconY.
                            val m = ctx.method_51448()
                            m.method_22903()
                            val scale = iconSize / 16f
                            m.method_22904(ix.toDouble(), iconY.toDouble(), 0.0)
                            m.method_22905(scale, scale, 1f)
                            ctx.method_51427(stack, 0, 0)
                            m.method_22909()
                            // amount label ถ้า > 1
                            if (reward.amount > 1 && !reward.isPokemon) {
                                // The count is right-aligned in the icon's bottom-right corner;
                                // Pokémon rewards never show a count.
                                val countStr = "x${reward.amount}"
                                ctx.method_25303(
                                    field_22793, "\u00a7f$countStr",
                                    ix + iconSize - field_22793.method_1727(countStr) - 1,
                                    iconY + iconSize - field_22793.field_2000,
                                    0xFFFFFF)
                            }
                            // The hover box matches the scaled icon's area.
                            if (mouseX in ix..(ix + iconSize) && mouseY in iconY..(iconY + iconSize)) {
                                hoveredTooltip = tooltipFor(reward)
                            }
                        }
                        ix += iconSize + 4
                    }
                }
                // Advances to the next row even after the inner loop breaks early.
                cy += rowH
            }
        }

        // ── section แยก: รางวัลตาม Tier ─────────────────────────────────────────
        val tierStripY = panelY + panelH - 110
        // Divider 4px above the strip; tierStripY is panelY+210 because panelH is 320.
        ctx.method_25294(panelX + 12, tierStripY - 4, panelX + panelW - 12, tierStripY - 3, 0x44FFFFFF)
        ctx.method_25303(field_22793, "\u00a7e\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e15\u0e32\u0e21 Tier (\u0e23\u0e31\u0e1a\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e14\u0e35\u0e22\u0e27\u0e15\u0e48\u0e2d Season)",
            panelX + 16, tierStripY, 0xFFDD44)

        // The player's tier index is compared with slot indices 0..4; a slot counts as reached
        // when the tier is at least that index.
        val playerTier = ClientRankState.playerData.tier
        val claimed = ClientRankState.claimedTiers
        // (340-24)/5 = 63 pixels per slot after integer division.
        val slotW = (panelW - 24) / 5
        val tierIconSize = 28

        val tierIconY = tierStripY + 14
        var hoveredInStrip: String? = null
        for (t in 0..4) {
            // Centre of slot t, e.g. t=2 gives panelX+12+126+31 = panelX+169.
            val cx = panelX + 12 + t * slotW + slotW / 2
            val iconX = cx - tierIconSize / 2

            // tier reached / claimed?
            val isReached = playerTier >= t
            // A tier counts as claimed if the server reported it or this screen already sent a
            // claim for it.
            val isClaimed = t in claimed || t in justClaimed
            // Claimed colouring takes priority over reached.
            val boxBg = when {
                isClaimed -> 0x442D5D2D
                isReached -> 0x44222244
                else -> 0x22222244
            }
            ctx.method_25294(iconX - 2, tierIconY - 2, iconX + tierIconSize + 2, tierIconY + tierIconSize + 2, boxBg)

            // tier icon (ใช้ RankIcons)
            RankIcons.draw(ctx, t, iconX, tierIconY, tierIconSize)

            // hover detection — show tooltip of reward contents
            if (mouseX in iconX..(iconX + tierIconSize) && mouseY in tierIconY..(tierIconY + tierIconSize)) {
                // Built only for the hovered slot; multiple rewards are joined with newlines,
                // which are split back into tooltip lines at the end of render.
                val data = ClientRankState.tierRewards.find { it.tier == t }
                val rewards = data?.rewards ?: emptyList()
                hoveredInStrip = if (rewards.isEmpty())
                    "\u00a77\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e01\u0e33\u0e2b\u0e19\u0e14\u0e44\u0e27\u0e49"
                else
                    rewards.joinToString("\n") { r ->
                        if (r.isPokemon) {
                            // Unlike tooltipFor, this line always shows the IV value, even when it
                            // is 0.
                            val s = if (r.isShiny) "\u00a76\u2728 " else ""
                            val u = if (r.isUnbreed) " \u00a7c\ud83d\udeab" else ""
                            "$s\u00a7d${r.pokemonSpecies.replaceFirstChar { it.uppercase() }} \u00a77(IV ${r.minPerfectIv})$u"
                        } else if (r.isCurrency) {
                            val sym = ClientRankState.currencyMeta[r.currencyId]?.first?.takeIf { it.isNotBlank() }
                                ?: r.currencyId.substringAfterLast(':')
                            "\u00a76${r.currencyAmount} $sym"
                        } else {
                            // The name comes from the id alone, capitalising only the first
                            // character, e.g. "minecraft:golden_apple" gives "Golden apple".
                            val n = r.itemId.substringAfterLast(':').replace('_',' ').replaceFirstChar { it.uppercase() }
                            "\u00a7f$n \u00a77\u00d7${r.amount}"
                        }
                    }
            }

            // tier label under icon
            val tierName = ClientRankState.TIER_NAMES.getOrElse(t) { "?" }
            // Fallbacks cover indexes missing from the name and colour lists.
            val tierColor = ClientRankState.TIER_COLORS.getOrElse(t) { 0xFFFFFF }
            ctx.method_25300(field_22793, "\u00a7f$tierName", cx, tierIconY + tierIconSize + 2, tierColor)

            // status / claim button
            val btnW = slotW - 8
            // Each button is slotW-8 = 55px wide, centred in its slot, and 14px tall.
            val btnX = cx - btnW / 2
            val btnY = tierIconY + tierIconSize + 14
            val hovered = mouseX in btnX..(btnX + btnW) && mouseY in btnY..(btnY + 14)
            // Same lookup as the hover code; it runs for every slot because the button label needs
            // it.
            val data = ClientRankState.tierRewards.find { it.tier == t }
            val tierHasRewards = data?.rewards?.isNotEmpty() == true
            // กฎ: Bronze ต้อง "ชนะ Ranked Battle อย่างน้อย 1 ครั้ง" ก่อนถึงจะรับได้
            val tier0Locked = (t == 0 && !ClientRankState.playerData.hasWonThisSeason)
            // The order of cases matches the click handler, so the label shown predicts what a
            // click does: claimed, then not reached, then the tier-0 win requirement, then no
            // rewards, and only then claimable.
            val (label, bg) = when {
                isClaimed -> "\u00a77Claimed" to 0x66222222
                !isReached -> "\u00a78\ud83d\udd12 Locked" to 0x66222222
                tier0Locked -> "\u00a78\ud83d\udd12 Win first" to 0x66222222
                !tierHasRewards -> "\u00a78Empty" to 0x66222222
                hovered -> "\u00a7a\u2726 Claim" to 0xCC44AA44.toInt()
                else -> "\u00a7a\u2726 Claim" to 0xCC226633.toInt()
            }
            // Vertical gradient from bg down to a darker shade of the same alpha.
            ctx.method_25296(btnX, btnY, btnX + btnW, btnY + 14, bg, darker(bg))
            ctx.method_25300(field_22793, label, cx, btnY + 3, 0xFFFFFF)

            // เก็บ rect ของ button ไว้ใช้ใน mouseClicked
            tierClaimRects[t] = intArrayOf(btnX, btnY, btnX + btnW, btnY + 14)
        }

        // footer
        ctx.method_25300(field_22793, "\u00a77[ESC] Back",
            panelX + panelW/2, panelY + panelH - 14, 0x888888)

        // tooltip ของ tier strip มาก่อน item tooltip
        val finalTooltip = hoveredInStrip ?: hoveredTooltip
        // The tier-strip tooltip replaces any item tooltip.
        finalTooltip?.let {
            val tipLines = it.split("\n").map { ln -> class_2561.method_43470(ln).method_30937() }
            ctx.method_51447(field_22793, tipLines, mouseX, mouseY)
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private fun darker(argb: Int, f: Float = 0.66f): Int {
        // ushr keeps high alpha values from sign-extending. RGB is scaled by f and alpha is kept,
        // e.g. 0xCC44AA44 at 0.66 gives 0x44→0x2C and 0xAA→0x70, so 0xCC2C702C.
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
        val g = (((argb ushr  8) and 0xFF) * f).toInt().coerceIn(0, 255)
        val b = ((argb          and 0xFF) * f).toInt().coerceIn(0, 255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }
    /**
     * Tries in order: Pokémon item, then no icon for currency, then a stack rebuilt from stackNbt,
     * then a registry item built from itemId.
     */
    private fun resolveRewardStack(reward: ClientRewardItemData): class_1799 {
        if (reward.isPokemon || reward.type == "pokemon") {
            val pokeStack = ClientCobblemonBridge.pokemonItem(reward.pokemonSpecies)
            // A species with no item falls back to a Poké Ball icon.
            return if (pokeStack.method_7960()) ClientCobblemonBridge.fallbackPokeBall() else pokeStack
        }
        if (reward.isCurrency || reward.type == "currency") return class_1799.field_8037 // ไม่มี icon
        // ลอง stack จาก stackNbt ก่อน
        if (reward.stackNbt.isNotBlank()) {
            val preserved = ClientCobblemonBridge.resolveNbtStack(reward.stackNbt)
            if (!preserved.method_7960()) {
                // The NBT stack takes the reward amount as given, without the at-least-1 clamp
                // used for the registry fallback.
                preserved.method_7939(reward.amount)
                return preserved
            }
        }
        // fallback: สร้าง vanilla item จาก itemId
        val id = class_2960.method_12829(reward.itemId) ?: return class_1799.field_8037
        val item = class_7923.field_41178.method_10223(id)
        return class_1799(item, reward.amount.coerceAtLeast(1))
    }

    /**
     * Gives the tooltip text for one reward; the branches match the order in resolveRewardStack.
     */
    private fun tooltipFor(reward: ClientRewardItemData): String {
        if (reward.isPokemon || reward.type == "pokemon") {
            val shiny = if (reward.isShiny) "\u00a76\u2728 " else ""
            val uTag  = if (reward.isUnbreed) " \u00a7c\ud83d\udeab \u0e2b\u0e49\u0e32\u0e21\u0e1c\u0e2a\u0e21\u0e1e\u0e31\u0e19\u0e18\u0e38\u0e4c" else ""
            val name  = reward.pokemonSpecies.replaceFirstChar { it.uppercase() }
            // The IV part appears only when minPerfectIv is above 0.
            return if (reward.minPerfectIv > 0) "$shiny$name \u00a77(IV ${reward.minPerfectIv})$uTag"
                   else "$shiny$name$uTag"
        }
        if (reward.isCurrency || reward.type == "currency") {
            val sym = ClientRankState.currencyMeta[reward.currencyId]?.first?.takeIf { it.isNotBlank() }
                ?: reward.currencyId.substringAfterLast(':')
            return "\u00a76${reward.currencyAmount} $sym"
        }
        val stack = resolveRewardStack(reward)
        // Uses the stack's display name when available; otherwise every word of the id is
        // capitalised, e.g. "golden_apple" gives "Golden Apple".
        val name = if (!stack.method_7960()) stack.method_7964().string
                   else reward.itemId.substringAfterLast(':').replace('_',' ')
                       .split(' ').joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }
        // A "×n" suffix is added only for amounts above 1.
        return if (reward.amount > 1) "$name \u00a77\u00d7${reward.amount}" else name
    }

    // ── input handling ───────────────────────────────────────────────────────

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; other buttons go to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val playerTier = ClientRankState.playerData.tier
        val claimed = ClientRankState.claimedTiers
        for (t in 0..4) {
            val r = tierClaimRects[t]
            if (mouseX in r[0].toDouble()..r[2].toDouble() && mouseY in r[1].toDouble()..r[3].toDouble()) {
                // The click sound plays for any hit on a button, whether or not the claim
                // proceeds.
                RankSounds.click()
                // The player may be null, so messages use safe calls; the second argument true is
                // passed with every message.
                val player = class_310.method_1551().field_1724
                val data = ClientRankState.tierRewards.find { it.tier == t }
                val hasRewards = data?.rewards?.isNotEmpty() == true
                // "ชนะ Ranked Battle อย่างน้อย 1 ครั้ง" ก่อนถึง Bronze ได้
                val tier0Locked = (t == 0 && !ClientRankState.playerData.hasWonThisSeason)

                // The checks run in the same order as the render labels. Because justClaimed is
                // checked first, a second click in this screen never sends the payload again.
                when {
                    claimed.contains(t) || t in justClaimed -> {
                        player?.method_7353(class_2561.method_43470(
                            "\u00a7e\u0e04\u0e38\u0e13\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25 Tier \u0e19\u0e35\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27"), true)
                    }
                    playerTier < t -> {
                        player?.method_7353(class_2561.method_43470(
                            "\u00a7c\u0e04\u0e38\u0e13\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07 Tier ${ClientRankState.TIER_NAMES.getOrElse(t){"?"}} \u0e43\u0e19 Season \u0e19\u0e35\u0e49"), true)
                    }
                    tier0Locked -> {
                        player?.method_7353(class_2561.method_43470(
                            "\u00a7e\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e0a\u0e19\u0e30 Ranked Battle \u0e2d\u0e22\u0e48\u0e32\u0e07\u0e19\u0e49\u0e2d\u0e22 1 \u0e04\u0e23\u0e31\u0e49\u0e07\u0e01\u0e48\u0e2d\u0e19\u0e16\u0e36\u0e07\u0e08\u0e30\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25 Bronze \u0e44\u0e14\u0e49"), true)
                    }
                    !hasRewards -> {
                        player?.method_7353(class_2561.method_43470(
                            "\u00a77\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e01\u0e33\u0e2b\u0e19\u0e14\u0e44\u0e27\u0e49\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a Tier \u0e19\u0e35\u0e49"), true)
                    }
                    else -> {
                        // Sends the claim and marks the tier locally, so the next frame draws it
                        // as Claimed.
                        ClientPlayNetworking.send(ClaimTierRewardPayload(t))
                        justClaimed += t
                    }
                }
                // Any click inside a button rectangle is consumed, even when it is refused.
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, changedModifiers: Int): Boolean {
        // Key 256 is GLFW Escape, matching the "[ESC] Back" footer.
        if (keyCode == 256) { method_25419(); return true }
        return super.method_25404(keyCode, scanCode, changedModifiers)
    }

    /**
     * Plays the close sound, then switches to the parent screen passed in, which may be null.
     */
    override fun method_25419() { RankSounds.closeMenu(); field_22787?.method_1507(parent) }
    override fun method_25421(): Boolean = false
}
