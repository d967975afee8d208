/*
 * Draws a modal season-end panel each frame from ClientRankState's pending season number, rank and
 * reward list, and offers a single claim button. The draw pass records whether the pointer is over
 * the button, and the click handler later reads that flag. The first left click on the button
 * plays a sound, sends ClaimSeasonRewardPayload and sets claimed. After that, a left click or key
 * 256 calls method_1507(null). Each reward row gets its icon from resolveRewardStack, which uses
 * the Pokémon species, stored NBT or item id, while currency rows show an amount and symbol
 * instead.
 */
package dev.braralin.client.screens

import dev.braralin.client.ClientCobblemonBridge
import dev.braralin.client.ClientRankState
import dev.braralin.client.ClientRewardItemData
import dev.braralin.client.RankSounds
import dev.braralin.network.ClaimSeasonRewardPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * Season reward popup — shows the player's final rank for the ended season,
 * lists the rewards they receive and sends the claim request.
 */
@Environment(EnvType.CLIENT)
class SeasonRewardClaimScreen : class_437(class_2561.method_43470("Season Reward")), RankScreen {

    private val panelW = 380
    private val panelH = 280
    /**
     * Both stay 0 until method_25426 centres the panel, so they are only valid after that call.
     */
    private var panelX = 0; private var panelY = 0
    /**
     * hovClaim is written in the draw pass and read on click. claimed only ever changes from false
     * to true, which stops the payload from being sent twice.
     */
    private var hovClaim = false; private var claimed = false

    /**
     * Centres the panel by halving the leftover space. With a field_22789 of 800, panelX is
     * (800-380)/2 = 210.
     */
    override fun method_25426() { super.method_25426(); panelX = (field_22789-panelW)/2; panelY = (field_22790-panelH)/2 }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25394(ctx, mx, my, delta)
        // Opens a matrix entry shifted 400 on the third axis. The method_22909 at the end of the
        // draw pass closes it, and without that the offset would carry into later drawing.
        ctx.method_51448().method_22903(); ctx.method_51448().method_46416(0.0f, 0.0f, 400.0f)
        RankUi.dialog(ctx, panelX, panelY, panelW, panelH)

        // ── Header ────────────────────────────────────────────────────────────
        ctx.method_25300(field_22793,
            "§e✦ §6Season ${ClientRankState.pendingSeasonNumber} §e✦ จบแล้ว!",
            panelX+panelW/2, panelY+14, 0xFFD700)
        // A one-pixel separator, inset 16 from each side, under the header.
        ctx.method_25294(panelX+16,panelY+28,panelX+panelW-16,panelY+29,0x44FFFFFF)

        // ── Rank display ──────────────────────────────────────────────────────
        val rank = ClientRankState.pendingSeasonRank
        ctx.method_25300(field_22793,
            "§f\u0e2d\u0e31\u0e19\u0e14\u0e31\u0e1a\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e43\u0e19 Season \u0e19\u0e35\u0e49:",
            panelX+panelW/2, panelY+36, 0xFFFFFF)
        // Ranks 1 to 3 each get their own colour, and every other rank, including 0 or negative
        // values, shares the fallback.
        val rankColor = when(rank) { 1->0xFFD700; 2->0xC0C0C0; 3->0xCD7F32; else->0x88DDFF }
        ctx.method_25300(field_22793,
            "§f#$rank", panelX+panelW/2, panelY+50, rankColor)
        ctx.method_25294(panelX+16,panelY+64,panelX+panelW-16,panelY+65,0x44FFFFFF)

        // ── Rewards list ──────────────────────────────────────────────────────
        ctx.method_25300(field_22793,
            "§e\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e17\u0e35\u0e48\u0e04\u0e38\u0e13\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a:", panelX+panelW/2, panelY+70, 0xFFDD44)

        // ── Mail hint ─────────────────────────────────────────────────────────
        ctx.method_25300(field_22793,
            "§7\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e17\u0e35\u0e48\u0e01\u0e23\u0e30\u0e40\u0e1b\u0e4b\u0e32/\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e40\u0e15\u0e47\u0e21\u0e08\u0e30\u0e16\u0e39\u0e01\u0e2a\u0e48\u0e07\u0e40\u0e02\u0e49\u0e32 §eMail §7\u0e43\u0e2b\u0e49\u0e2d\u0e31\u0e15\u0e42\u0e19\u0e21\u0e31\u0e15\u0e34",
            panelX+panelW/2, panelY+panelH-60, 0xAAAAAA)

        val rewards = ClientRankState.pendingSeasonRewards
        // Rows start 82 below the panel top and step down 22 each (an 18 icon plus 4 spacing).
        var cy = panelY+82

        if (rewards.isEmpty()) {
            ctx.method_25300(field_22793,
                "§7\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e2d\u0e31\u0e19\u0e14\u0e31\u0e1a\u0e19\u0e35\u0e49",
                panelX+panelW/2, cy+10, 0x888888)
        } else {
            val ICON = 18
            rewards.forEach { r ->
                // Rows that would run into the mail hint are skipped
                if (cy + ICON <= panelY + panelH - 72) {
                    // A reward counts as currency if either the flag or the type string says so.
                    // This mirrors the test in resolveRewardStack.
                    val isCurrency = r.isCurrency || r.type == "currency"
                    val label = when {
                        r.isPokemon || r.type == "pokemon" -> {
                            val shiny = if (r.isShiny) "§6✨ " else ""
                            val ub    = if (r.isUnbreed) " §c🚫" else ""
                            "$shiny§d${r.pokemonSpecies.replaceFirstChar { it.uppercase() }} §7(Perfect IV ${r.minPerfectIv})$ub"
                        }
                        // The empty label is never drawn, because the currency branch below builds
                        // its own text.
                        isCurrency -> ""  // drawn as amount and symbol below
                        else -> {
                            val stack = resolveRewardStack(r)
                            // When no stack resolves, the name comes from the item id, so
                            // "minecraft:golden_apple" becomes "Golden apple".
                            val name = if (!stack.method_7960()) stack.method_7964().string
                                       else r.itemId.substringAfterLast(':').replace('_',' ').replaceFirstChar{it.uppercase()}
                            "§f$name §7×${r.amount}"
                        }
                    }

                    val iconX = panelX+32
                    // Centres the text vertically in the 18-pixel row using integer division. A
                    // field_2000 of 9 gives an offset of (18-9)/2 = 4.
                    val labelY = cy+(ICON-field_22793.field_2000)/2

                    if (isCurrency) {
                        val meta = ClientRankState.currencyMeta[r.currencyId]
                        // A blank or missing symbol falls back to the id's last segment, so
                        // "mod:coins" shows as "coins".
                        val symbol = meta?.first?.ifBlank{null} ?: r.currencyId.substringAfterLast(':')
                        val color = meta?.second?.toInt() ?: 0xFFD700
                        ctx.method_25303(field_22793, "${r.currencyAmount} $symbol",
                            iconX, labelY, color)
                    } else {
                        // The stack is resolved a second time here, apart from the one used for
                        // the label.
                        val stack = resolveRewardStack(r)
                        if (!stack.method_7960()) {
                            // Scale the 16px item icon up to ICON px
                            ctx.method_51448().method_22903()
                            // 18/16 gives a scale of 1.125. The translate comes before the scale,
                            // so the icon is drawn at the local origin (0,0).
                            val sc = ICON / 16f
                            ctx.method_51448().method_22904(iconX.toDouble(), cy.toDouble(), 0.0)
                            ctx.method_51448().method_22905(sc, sc, 1f)
                            ctx.method_51427(stack, 0, 0)
                            ctx.method_51448().method_22909()
                        }
                        ctx.method_25303(field_22793, label, iconX + ICON + 6, labelY, 0xFFFFFF)
                    }
                    // cy only grows, so once a row fails the bounds check every later row is
                    // skipped too. With panelH 280 the limit is panelY+208, and at most five rows
                    // fit: 82, 104, 126, 148 and 170.
                    cy += ICON + 4
                }
            }
        }

        // ── Claim button ──────────────────────────────────────────────────────
        val by = panelY+panelH-44; val bx = panelX+(panelW-180)/2
        // The hit test is inclusive on all edges. With the 380-wide panel the button sits at
        // panelX+100 and panelY+236.
        hovClaim = bx<=mx&&mx<=bx+180&&by<=my&&my<=by+26
        // The claimed state takes priority over hover, so the button stops reacting once it has
        // been claimed.
        val claimBg = if (claimed) 0xCC2D8A2D.toInt() else if (hovClaim) 0xCCFFAA00.toInt() else 0xCCDD8800.toInt()
        // The gradient runs from the state colour to a 0.66-scaled copy of itself.
        ctx.method_25296(bx, by, bx+180, by+26, claimBg, darker(claimBg))
        if (hovClaim && !claimed) {
            ctx.method_25294(bx+1, by+25, bx+179, by+26, 0x88FFFFFF.toInt())
        }
        drawBorder(ctx, bx, by, 180, 26, hovClaim && !claimed)
        ctx.method_25300(field_22793,
            if (claimed) "§a§l✓ Claimed" else "§0§l✦ Claim Reward ✦",
            bx+90, by+9, 0xFFFFFF)

        ctx.method_51448().method_22909()
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        if (button==0) {
            // Once claimed, a left click anywhere runs this branch, whether or not it is over the
            // button.
            if (claimed) { class_310.method_1551().method_1507(null); return true }
            // This uses the hover flag from the last draw pass, not the click coordinates passed
            // in.
            if (hovClaim) {
                RankSounds.click()
                ClientPlayNetworking.send(ClaimSeasonRewardPayload())
                claimed = true
                return true
            }
        }
        return super.method_25402(mx, my, button)
    }

    override fun method_25404(ki: Int, sc: Int, mods: Int): Boolean {
        // Key 256 is consumed even when nothing has been claimed, so it never reaches the
        // superclass until the claim has happened.
        if (ki==256) { if (claimed) class_310.method_1551().method_1507(null); return true }
        return super.method_25404(ki, sc, mods)
    }

    override fun method_25421() = false

    // ── Reward stack resolution ───────────────────────────────────────────────

    private fun resolveRewardStack(reward: ClientRewardItemData): class_1799 {
        // Pokemon
        if (reward.isPokemon || reward.type == "pokemon") {
            // If no item comes back for the species, the bridge's fallback item is used instead.
            val pokeBall = ClientCobblemonBridge.pokemonItem(reward.pokemonSpecies)
            return if (!pokeBall.method_7960()) pokeBall else ClientCobblemonBridge.fallbackPokeBall()
        }

        // Currency
        if (reward.isCurrency || reward.type == "currency") return class_1799.field_8037

        // Item: prefer the stack stored as NBT
        if (reward.stackNbt.isNotBlank()) {
            val resolved = ClientCobblemonBridge.resolveNbtStack(reward.stackNbt)
            if (!resolved.method_7960()) {
                // The count is set from amount as given, without the lower bound of 1 that the id
                // path applies.
                resolved.method_7939(reward.amount)
                return resolved
            }
        }
        // Fallback: resolve by itemId
        val id = class_2960.method_12829(reward.itemId)
            ?: return class_1799.field_8037
        val item: class_1792 = class_7923.field_41178.method_10223(id)
        // An amount of 0 or less becomes a count of 1.
        return class_1799(item, reward.amount.coerceAtLeast(1))
    }

    // ── Drawing helpers ───────────────────────────────────────────────────────

    private fun darker(argb: Int, f: Float = 0.66f): Int {
        // ushr keeps the alpha positive for colours like 0xCC…. It is kept as is while each colour
        // byte is scaled and truncated, so 0xDD (221) becomes 145.
        val a = argb ushr 24 and 0xff
        val r = ((argb ushr 16 and 0xff) * f).toInt().coerceIn(0, 255)
        val g = ((argb ushr 8 and 0xff) * f).toInt().coerceIn(0, 255)
        val b = ((argb and 0xff) * f).toInt().coerceIn(0, 255)
        return a shl 24 or (r shl 16) or (g shl 8) or b
    }

    private fun drawBorder(ctx: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean) {
        val c = if (hovered) 0xAAFFDD44.toInt() else 0x55FFAA00
        ctx.method_25294(x, y, x + w, y + 1, c)
        ctx.method_25294(x, y, x + 1, y + h, c)
        // Bottom and right edges are drawn fainter
        ctx.method_25294(x, y + h - 1, x + w, y + h, c and 0x55ffffff)
        ctx.method_25294(x + w - 1, y, x + w, y + h, c and 0x55ffffff)
    }
}
