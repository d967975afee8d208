/*
 * Shows a client-side market screen that lists GtsClientState entries as scrollable cards, with
 * two tabs, type filters and a search box, and turns clicks into network requests. When it opens,
 * it asks the server for listings (only if none are cached) and for expired entries. On each
 * frame, filteredListings() rebuilds the list, render draws it and stores the card under the
 * cursor in hoveredIndex, and the click handler uses that index along with geometry it recomputes
 * from the same constants. Buying and cancelling take two clicks: the first stores the listing in
 * confirmBuy or confirmCancel, and the second sends the payload. Icons are decoded from listing
 * NBT and cached per listing uuid.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsBuyPayload
import dev.fenrelor.network.GtsCancelPayload
import dev.fenrelor.network.GtsClosePayload
import dev.fenrelor.network.GtsListingInfo
import dev.fenrelor.network.ReqGtsAdminPayload
import dev.fenrelor.network.ReqGtsExpiredPayload
import dev.fenrelor.network.ReqGtsPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * parent is the screen handed back when key 256 closes this one, and it may be null.
 */
@Environment(EnvType.CLIENT)
class GtsScreen(private val parent: class_437?) : class_437(class_2561.method_43470("GTS Market")) {

    /**
     * Index into filteredListings() of the first visible card, kept within 0..size-MAX_VISIBLE by
     * render and the scroll handler.
     */
    private var scrollOffset = 0
    /**
     * Holds the fractional part of scroll input between calls, so small wheel deltas add up to
     * whole card steps.
     */
    private var scrollAcc = 0.0
    /**
     * Index into filteredListings() of the card under the cursor during the last render, or -1;
     * the click handler trusts it instead of hit-testing the cards again.
     */
    private var hoveredIndex = -1
    /**
     * Keyed by listing uuid. Only successful decodes are stored, so a failed icon is retried on
     * every frame.
     */
    internal val jsonPokemonCache = mutableMapOf<String, class_1799>()
    /**
     * Keyed by listing uuid. It holds the first stack built for a listing, fallback stacks
     * included, until the claim path removes the entry.
     */
    internal val itemStackCache = mutableMapOf<String, class_1799>()
    /**
     * 0 shows every listing, 1 only Pokémon, 2 only non-Pokémon, matching the order of the bottom
     * filter labels.
     */
    private var typeFilter     = 0
    /**
     * At most one listing awaits buy confirmation; the card whose uuid matches swaps its Buy
     * button for the confirm/reject pair.
     */
    internal var confirmBuy:    GtsListingInfo? = null
    /**
     * Same role as confirmBuy for the owner's Cancel button; it is compared by listingUuid, not by
     * object identity.
     */
    internal var confirmCancel: GtsListingInfo? = null
    /**
     * Kept on the screen rather than only in the widget, so re-initialisation can put the text
     * back into the new search field.
     */
    private var searchQuery = ""
    private var searchField: class_342? = null
    /**
     * 0 is the All tab and 1 is My Listings, matching tabLabels in render and the 0..1 loop in the
     * click handler.
     */
    private var activeTab     = 0

    /**
     * Takes 60% of field_22789, clamped to 440..580. A value of 854 gives 512, 1920 gives 1152 and
     * so 580, and 600 gives 360 and so 440. These are getters, so each use follows the current
     * size.
     */
    private val panelW   get() = ((field_22789 * 0.60).toInt()).coerceAtLeast(440).coerceAtMost(580)
    /**
     * The fixed height fixes the vertical layout: tabs at +40, separator at +54, cards from +59 to
     * +303 (4 × 61), and type filters at +315..+325.
     */
    private val panelH   get() = 326
    private val panelX   get() = (field_22789 - panelW) / 2
    private val panelY   get() = (field_22790 - panelH) / 2

    /**
     * MAX_VISIBLE, CARD_H and CARD_PAD set both the drawn card slots and the scroll bounds, so
     * changing one shifts render, hit tests and the scrollbar together.
     */
    companion object {
        const val MAX_VISIBLE = 4
        const val CARD_H      = 56
        const val CARD_PAD    = 5
        const val PANEL_PAD   = 12
        const val TITLE_H     = 58

        /**
         * Returns a coloured label for the largest whole unit left. The values are truncated: 90
         * minutes ahead gives sec 5400, min 90, hrs 1, so "1 Hrs", and 47 hours gives "1 Days". A
         * time that is not in the future gives the expired label.
         */
        fun formatTimeLeft(endTimeMs: Long): String {
            val diff = endTimeMs - System.currentTimeMillis()
            if (diff <= 0) return "§cExpired"
            val sec  = diff / 1000
            val min  = sec  / 60
            val hrs  = min  / 60
            val days = hrs  / 24
            return when {
                days >= 1 -> "§a$days Days"
                hrs  >= 1 -> "§e$hrs Hrs"
                min  >= 1 -> "§6$min Min"
                else      -> "§c$sec Sec"
            }
        }
    }

    /**
     * Rebuilds the card list on every call: it chooses entries for the active tab, applies the
     * type filter, sorts, and then applies the search text. Render, scrolling and clicks each call
     * it, so they see the same order only while the state does not change between them.
     */
    private fun filteredListings(): List<GtsListingInfo> {
        val myName = class_310.method_1551().method_1548().method_1676()
        val now = System.currentTimeMillis()
        // Drops listings whose endTime has passed unless they belong to this player. An endTime of
        // 0 or less never counts as expired.
        val cleanActive = GtsClientState.listings.filter { l ->
            val expired = l.endTime > 0 && l.endTime < now
            !expired || l.sellerName.equals(myName, ignoreCase = true)
        }
        // Tab 1 takes this player's remaining listings, then adds every expiredListings entry
        // whose uuid is not already present. Any other tab removes expired uuids from the active
        // list and adds the whole expired list, so each uuid appears once.
        val base = when (activeTab) {
            1 -> {
                // My Listings = mis listados activos + mis expirados
                val myListings = cleanActive.filter { it.sellerName.equals(myName, ignoreCase = true) }
                val myIds = myListings.map { it.listingUuid }.toSet()
                val onlyExpired = GtsClientState.expiredListings
                    .filter { it.listingUuid !in myIds }
                myListings + onlyExpired
            }
            else -> {
                val expiredIds = GtsClientState.expiredListings.map { it.listingUuid }.toSet()
                val active = cleanActive.filter { it.listingUuid !in expiredIds }
                active + GtsClientState.expiredListings
            }
        }
        val typed = when (typeFilter) {
            1 -> base.filter { it.isPokemon }
            2 -> base.filter { !it.isPokemon }
            else -> base
        }
        // The sort runs before the search filter. Filtering a sorted list keeps its order, so the
        // search never reorders cards.
        val sorted = typed.sortedWith(GtsListingEndTimeComparator<GtsListingInfo>())
        if (searchQuery.isBlank()) return sorted
        // Matches the query anywhere in the Pokémon name, item name or seller name, ignoring case.
        // For example, "pika" matches a listing named "Pikachu".
        return sorted.filter { l ->
            l.pokemonName.contains(searchQuery, ignoreCase = true) ||
                    l.itemName.contains(searchQuery, ignoreCase = true) ||
                    l.sellerName.contains(searchQuery, ignoreCase = true)
        }
    }

    /**
     * Runs each time the screen is initialised. The listing request is skipped when GtsClientState
     * already holds listings, but expired entries are always requested again.
     */
    override fun method_25426() {
        super.method_25426()
        if (GtsClientState.listings.isEmpty())
            ClientPlayNetworking.send(ReqGtsPayload())
        // Siempre cargar expirados
        ClientPlayNetworking.send(ReqGtsExpiredPayload())
        // The search field sits 20 pixels below the panel top, spans the panel inside its padding
        // and is 16 high, ending just above the tab row at +40.
        val sf = class_342(field_22793, panelX + PANEL_PAD, panelY + 20, panelW - PANEL_PAD * 2, 16, class_2561.method_43470(""))
        sf.method_47404(class_2561.method_43470("§7Search..."))
        sf.method_1852(searchQuery)
        // Every edit resets scrollOffset, so a narrowed list starts at its first card and never at
        // an offset beyond its end.
        sf.method_1863 { q -> searchQuery = q; scrollOffset = 0 }
        sf.method_25365(false)
        sf.method_1858(true)
        searchField = sf
        // Registering the field as a child makes the base render pass draw it; the base
        // method_25394 call at the end of render relies on this.
        method_37063(sf)
    }

    /**
     * Scales the RGB channels by f and keeps alpha. For 0xCC253040 at 0.66, the channels 37, 48
     * and 64 become 24, 31 and 42, with alpha still 0xCC. The clamp matters only when f is above
     * 1.
     */
    private fun darker(argb: Int, f: Float = 0.66f): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0,255)
        val g = (((argb ushr 8)  and 0xFF) * f).toInt().coerceIn(0,255)
        val b = ((argb and 0xFF) * f).toInt().coerceIn(0,255)
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Draws a button: the fill shades from the base colour to darker(base), with a top highlight
     * line that is stronger when hovered, an extra bottom line when hovered, and the label centred
     * vertically using the font height.
     */
    private fun btn(ctx: class_332, x: Int, y: Int, w: Int, h: Int,
                    label: String, bg: Int, bgH: Int, hov: Boolean) {
        val base = if (hov) bgH else bg
        ctx.method_25296(x, y, x+w, y+h, base, darker(base))
        ctx.method_25294(x, y, x+w, y+1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        if (hov) ctx.method_25294(x+1, y+h-1, x+w-1, y+h, 0x66FFFFFF)
        ctx.method_25300(field_22793, label, x + w/2, y+(h-field_22793.field_2000)/2, 0xFFFFFF)
    }

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    /**
     * Draws the background once, then the panel, header, tab row, filters and cards. It calls the
     * base method last so registered widgets such as the search field appear on top.
     */
    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(ctx, mx, my, delta)
        // The field is moved on every frame because panelX, panelY and panelW are recomputed from
        // the current dimensions, which may have changed since init.
        searchField?.method_46421(panelX + PANEL_PAD)
        searchField?.method_46419(panelY + 20)
        searchField?.method_25358(panelW - PANEL_PAD * 2)
        val px = panelX; val py = panelY; val pw = panelW; val ph = panelH
        val listings = filteredListings()
        val myUuid   = class_310.method_1551().method_1548().method_44717()?.toString() ?: ""
        ctx.method_25294(px-3, py-3, px+pw+3, py+ph+3, 0x55000000)
        ctx.method_25294(px-2, py-2, px+pw+2, py+ph+2, 0x33FFFFFF)
        ctx.method_25296(px, py, px+pw, py+ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(px, py, px+pw, py+22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(px, py, px+pw, py+1, 0x66FFFFFF)
        ctx.method_25294(px, py+1, px+pw, py+2, 0x22FFFFFF)
        ctx.method_25294(px, py, px+1, py+ph, 0x66FFFFFF)
        ctx.method_25294(px, py+ph-1, px+pw, py+ph, 0x2EFFFFFF)
        ctx.method_25294(px+pw-1, py, px+pw, py+ph, 0x2EFFFFFF)
        ctx.method_25303(field_22793, "§7← Esc", px + PANEL_PAD, py + 5, 0xAAAAAA)
        ctx.method_25300(field_22793, "§6GTS Market", px + pw/2, py + 5, 0xFFFFFF)
        // Right-aligns the card count by subtracting the width of the number text from the panel's
        // inner right edge.
        ctx.method_25303(field_22793, "§7${listings.size}", px + pw - PANEL_PAD - field_22793.method_1727(listings.size.toString()), py + 5, 0xAAAAAA)

        // ── TAB SELECTOR + BOTONES (fila única) ──────────────────────────────
        val tabY    = py + TITLE_H - 18
        val tabH    = 14
        val tabGap  = 2
        val tabLabels = listOf("All", "My Listings")
        val tabColors = listOf(0xFFFFFF, 0x55FF88)
        val tabW = 76

        // Tabs All / My Listings
        for (i in tabLabels.indices) {
            // Each tab is 76 wide with a gap of 2. The click handler repeats the same numbers, so
            // both places must change together.
            val tx = px + PANEL_PAD + i*(tabW+tabGap)
            val isActive = activeTab == i
            // Kotlin ranges include both ends, so a hit box covers tabW+1 pixels. The gap of 2
            // keeps neighbouring tabs from sharing a pixel.
            val tHov = mx in tx..(tx+tabW) && my in tabY..(tabY+tabH)
            val bg = if (isActive) 0xCC253040.toInt() else if (tHov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(tx, tabY, tx+tabW, tabY+tabH, bg, darker(bg))
            ctx.method_25294(tx, tabY, tx+1, tabY+tabH, 0x44FFFFFF)
            ctx.method_25294(tx, tabY, tx+tabW, tabY+1, 0x44FFFFFF)
            if (isActive) ctx.method_25294(tx, tabY+tabH-1, tx+tabW, tabY+tabH, 0xBB88BBFF.toInt())
            ctx.method_25300(field_22793, "§${if (i==1) "a" else "f"}${tabLabels[i]}",
                tx+tabW/2, tabY+(tabH-field_22793.field_2000)/2, tabColors[i])
        }

        // Botones: Sell Pokémon | Sell Item | ⟳  (siempre visibles)
        val btnH   = tabH
        val btnGap = 3
        val refreshW = 20
        val sellItemW = 66
        val sellPkmW  = 80
        // Buttons are laid out right to left from the panel's inner right edge: refresh, then Sell
        // Item, then Sell Pokémon, with a gap of 3. The click handler recomputes these offsets
        // separately.
        val refreshX  = px + pw - PANEL_PAD - refreshW
        val sellItmX  = refreshX - btnGap - sellItemW
        val sellPkmX  = sellItmX - btnGap - sellPkmW

        btn(ctx, sellPkmX, tabY, sellPkmW, btnH, "§aSell Pokémon", 0x99115533.toInt(), 0xCC22AA44.toInt(),
            mx in sellPkmX..(sellPkmX+sellPkmW) && my in tabY..(tabY+btnH))
        btn(ctx, sellItmX, tabY, sellItemW, btnH, "§bSell Item",    0x99113355.toInt(), 0xCC2244AA.toInt(),
            mx in sellItmX..(sellItmX+sellItemW) && my in tabY..(tabY+btnH))
        // The admin button exists only while GtsClientState.isAdmin is set, and sits to the left
        // of Sell Pokémon using the same gap.
        if (GtsClientState.isAdmin) {
            val adminW = 20
            val adminX = sellPkmX - btnGap - adminW
            btn(ctx, adminX, tabY, adminW, btnH, "§d⚙", 0x99551155.toInt(), 0xCCAA22AA.toInt(),
                mx in adminX..(adminX+adminW) && my in tabY..(tabY+btnH))
        }

        // Refrescar
        val rHov = mx in refreshX..(refreshX+refreshW) && my in tabY..(tabY+btnH)
        ctx.method_25294(refreshX, tabY, refreshX+refreshW, tabY+btnH, if (rHov) 0xBB335566.toInt() else 0x77223344)
        ctx.method_25294(refreshX, tabY, refreshX+refreshW, tabY+1, if (rHov) 0x88AADDFF.toInt() else 0x44AADDFF)
        ctx.method_25294(refreshX, tabY, refreshX+1, tabY+btnH, if (rHov) 0x88AADDFF.toInt() else 0x44AADDFF)
        ctx.method_25300(field_22793, if (rHov) "§b⟳" else "§7⟳", refreshX+refreshW/2, tabY+(btnH-field_22793.field_2000)/2, 0xFFFFFF)

        // ── Separador línea ──────────────────────────────────────────────────
        val sepY = py + TITLE_H - 4
        ctx.method_25294(px+PANEL_PAD, sepY, px+pw-PANEL_PAD, sepY+1, 0x33FFFFFF)

        // ── FILTROS TIPO ──────────────────────────────────────────────────────
        val botY = py + ph - PANEL_PAD + 5 - 4
        val filterLabels = listOf("§7All", "§bPokémon", "§6Item")
        val fW = 52; val fH = 10; val fGap = 3
        filterLabels.forEachIndexed { i, label ->
            val fx = px + PANEL_PAD + i*(fW+fGap)
            val isActive = typeFilter == i
            val fHov = mx in fx..(fx+fW) && my in botY..(botY+fH)
            ctx.method_25294(fx, botY, fx+fW, botY+fH, if (isActive) 0xBB253040.toInt() else if (fHov) 0x66253040 else 0x22151820)
            if (isActive) ctx.method_25294(fx, botY+fH-1, fx+fW, botY+fH, 0xBB88BBFF.toInt())
            ctx.method_25300(field_22793, label, fx+fW/2, botY+(fH-field_22793.field_2000)/2, 0xFFFFFF)
        }

        // ── CARDS ─────────────────────────────────────────────────────────────
        val listY = sepY + 5
        // With 10 cards, maxScroll is 6. With 4 or fewer, it is 0 and the scrollbar is not drawn.
        val maxScroll = (listings.size - MAX_VISIBLE).coerceAtLeast(0)
        // Clamped here as well as when scrolling, since the list can shrink between frames when
        // state updates or a search changes it.
        scrollOffset = scrollOffset.coerceIn(0, maxScroll)
        // Reset before the card loop, so a cursor outside every card leaves -1 and clicks fall
        // through to the base handler.
        hoveredIndex = -1

        if (listings.isEmpty()) {
            val msg = if (activeTab == 1) "§7No listings found" else "§7No listings found"
            ctx.method_25300(field_22793, msg, px + pw/2, listY + 28, 0xFFFFFF)
        } else {
            for (i in 0 until MAX_VISIBLE) {
                val idx = i + scrollOffset
                if (idx >= listings.size) break
                val c  = listings[idx]
                val cy = listY + i*(CARD_H+CARD_PAD)
                // The hover test spans the full card width and height, so the in-card buttons
                // drawn for the hovered card are only reachable while hoveredIndex points at that
                // card.
                val hov = mx in (px+PANEL_PAD)..(px+pw-PANEL_PAD) && my in cy..(cy+CARD_H)
                if (hov) hoveredIndex = idx
                val myName  = class_310.method_1551().method_1548().method_1676()
                val isOwn        = c.sellerName.equals(myName, ignoreCase = true)
                // A card counts as expired if its uuid is in expiredListings, or if it belongs to
                // this player and its endTime has passed.
                val isExpiredCard = GtsClientState.expiredListings.any { it.listingUuid == c.listingUuid }
                    || (isOwn && c.endTime > 0 && c.endTime < System.currentTimeMillis())
                drawCard(ctx, c, px + PANEL_PAD, cy, pw - PANEL_PAD*2, hov, isOwn, mx, my, isExpiredCard)
            }
            if (maxScroll > 0) {
                val trackX = px+pw-5; val trackH = MAX_VISIBLE*(CARD_H+CARD_PAD)
                // The thumb size is proportional to the visible share, with a minimum of 12. With
                // 10 cards, trackH 244 gives 244*4/10 = 97; at offset 3 of 6, thumbY is listY +
                // (0.5*147) = listY+73.
                val thumbH = (trackH*MAX_VISIBLE/listings.size).coerceAtLeast(12)
                val thumbY = listY + (scrollOffset.toFloat()/maxScroll*(trackH-thumbH)).toInt()
                ctx.method_25294(trackX, listY, trackX+4, listY+trackH, 0x33FFFFFF)
                ctx.method_25296(trackX, thumbY, trackX+4, thumbY+thumbH, 0xCCBBE0FF.toInt(), 0xAA88AADD.toInt())
            }
        }
        super.method_25394(ctx, mx, my, delta)
    }

    /**
     * Returns the cached stack for the listing, or decodes iconNbt with the world's registry
     * manager. It returns null when there is no NBT or no world, or when both decoding attempts
     * fail or give an empty stack. The return statements inside run leave this function directly.
     */
    private fun getPokemonStackFromJson(listingUuid: String, pokemonJson: String, name: String, shiny: Boolean, iconNbt: String = ""): class_1799? {
        return jsonPokemonCache[listingUuid] ?: run {
            if (iconNbt.isEmpty()) return null
            val world = class_310.method_1551().field_1687 ?: return null
            val regMgr = world.method_30349() ?: return null
            try {
                // When the NBT has no id key, it is wrapped as a poke_ball stack of count 1, so
                // "{components:{…}}" becomes
                // "{id:\"cobblemon:poke_ball\",count:1,components:{…}}". trimStart and trimEnd
                // remove every leading and trailing brace.
                val nbtStr = if (!iconNbt.contains("id:") && !iconNbt.contains("\"id\"")) {
                    val inner = iconNbt.trimStart('{').trimEnd('}')
                    "{id:\"cobblemon:poke_ball\",count:1,$inner}"
                } else iconNbt
                val nbt = class_2522.method_10718(nbtStr)
                val stack = class_1799.method_57360(regMgr, nbt)
                if (stack.isPresent && !stack.get().method_7960()) {
                    jsonPokemonCache[listingUuid] = stack.get()
                    return stack.get()
                }
            } catch (_: Exception) {}
            // The second attempt parses iconNbt unchanged. It runs when the first attempt threw or
            // produced an empty or absent stack.
            try {
                val nbt = class_2522.method_10718(iconNbt)
                val stack = class_1799.method_57360(regMgr, nbt)
                if (stack.isPresent && !stack.get().method_7960()) {
                    jsonPokemonCache[listingUuid] = stack.get()
                    return stack.get()
                }
            } catch (_: Exception) {}
            null
        }
    }

    private fun getPokemonStack(name: String, shiny: Boolean): class_1799? = null

    /**
     * Builds the icon stack for an item listing and caches it. It decodes iconNbt when present and
     * a registry manager is available; otherwise it derives an item id from itemName.
     */
    private fun getItemStack(c: GtsListingInfo): class_1799 {
        itemStackCache[c.listingUuid]?.let { return it }
        val world = class_310.method_1551().field_1687
        val rm = world?.method_30349()
        val stack = when {
            c.iconNbt.isNotEmpty() && rm != null -> {
                try {
                    val nbt = class_2522.method_10718(c.iconNbt)
                    class_1799.method_57360(rm, nbt)
                        .takeIf { it.isPresent && !it.get().method_7960() }
                        ?.get() ?: null
                } catch (_: Exception) { null }
            }
            else -> null
        } ?: run {
            // A name with "|" uses the part before it as the id. Otherwise, "Golden Apple" becomes
            // "minecraft:golden_apple". If the id cannot be parsed, the id falls back to dirt.
            val itemId = when {
                c.itemName.contains("|") -> class_2960.method_12829(
                    c.itemName.substringBefore("|")
                )
                else -> class_2960.method_12829(
                    "minecraft:" + c.itemName.lowercase().replace(" ", "_")
                )
            } ?: class_2960.method_60655("minecraft", "dirt")
            // The stack count is the listing's itemCount, and the item comes from a registry
            // lookup by id.
            class_1799(
                class_7923.field_41178.method_10223(itemId),
                c.itemCount
            )
        }
        itemStackCache[c.listingUuid] = stack
        return stack
    }

    /**
     * Prefers the decoded stack's own name when iconNbt is present; any error falls back to
     * itemName. For example, "minecraft:diamond|Diamond" shows "Diamond", and a name without "|"
     * is shown as is.
     */
    private fun itemDisplayName(c: GtsListingInfo): String {
        if (c.iconNbt.isNotEmpty()) {
            try {
                val stack = getItemStack(c)
                if (!stack.method_7960()) return stack.method_7964().string
            } catch (_: Exception) {}
        }
        return when {
            c.itemName.contains("|") -> c.itemName.substringAfter("|")
            else -> c.itemName
        }
    }

    /**
     * Draws one card: state colours, icon, text column, a stats grid for Pokémon, and action
     * buttons only while hovered. The button positions here must match the ones recomputed in the
     * click handler.
     */
    private fun drawCard(ctx: class_332, c: GtsListingInfo, x: Int, y: Int, w: Int,
                         hov: Boolean, isOwn: Boolean, mx: Int, my: Int,
                         isExpired: Boolean) {
        // Expired comes before own, and own before plain hover, so an own expired card uses the
        // expired colours.
        val bgColor = when {
            isExpired && hov  -> 0xBB3D1A1A.toInt()
            isExpired         -> 0x992E1414.toInt()
            isOwn && hov      -> 0xBB1E3D2A.toInt()
            isOwn             -> 0x991A2E20.toInt()
            hov               -> 0xBB2D3D55.toInt()
            else              -> 0x882A3A4A.toInt()
        }
        ctx.method_25296(x, y, x+w, y+CARD_H, bgColor, darker(bgColor))

        // Franja izquierda indicadora de estado
        if (isExpired) ctx.method_25294(x, y, x+2, y+CARD_H, 0x88FF4444.toInt())
        else if (isOwn) ctx.method_25294(x, y, x+2, y+CARD_H, 0x8844AA66.toInt())

        if (hov) ctx.method_25294(x, y, x+w, y+1, when { isExpired -> 0xAAFF4444.toInt(); isOwn -> 0xAA44FF88.toInt(); else -> 0xAABBDDFF.toInt() })

        // iiy centres the 32-pixel icon box: y+(56-32)/2 = y+12. The icon is drawn at 2× scale
        // after translating, so it fills that box.
        val ix = x+5; val iy = y+12; val iconSize = 32; val iiy = y+(CARD_H-iconSize)/2
        if (c.isPokemon) {
            val stack = getPokemonStackFromJson(c.listingUuid, c.pokemonJson, c.pokemonName, c.isShiny, c.iconNbt)
            if (stack != null) {
                val m = ctx.method_51448()
                m.method_22903()
                m.method_46416(ix.toFloat(), iiy.toFloat(), 0f)
                m.method_22905(2.0f, 2.0f, 1f)
                ctx.method_51427(stack, 0, 0)
                m.method_22909()
            } else {
                ctx.method_25294(ix, iiy, ix+iconSize, iiy+iconSize, 0x33AAAAFF)
                ctx.method_25300(field_22793, if (c.isShiny) "§e✦" else "§b◆", ix+iconSize/2, iiy+iconSize/2-4, 0xFFFFFF)
            }
        } else {
            try {
                val itemStack = getItemStack(c)
                val m = ctx.method_51448()
                m.method_22903()
                m.method_46416(ix.toFloat(), iiy.toFloat(), 0f)
                m.method_22905(2.0f, 2.0f, 1f)
                ctx.method_51427(itemStack, 0, 0)
                m.method_22909()
            } catch (e: Exception) {
                ctx.method_25294(ix, iiy, ix+iconSize, iiy+iconSize, 0x33FFAA00)
                ctx.method_25300(field_22793, "§6▣", ix+iconSize/2, iiy+iconSize/2-4, 0xFFFFFF)
            }
        }

        // Lines are spaced at font height + 2. Text starts at ix+36 = x+41, just past the 32-pixel
        // icon.
        val lh = field_22793.field_2000 + 2
        val tx = ix + 36

        if (c.isPokemon) {
            val shinyPfx = if (c.isShiny) "§e★ " else ""
            // Only the exact strings "MALE" and "FEMALE" add a symbol.
            val genderSuffix = when (c.gender) {
                "MALE"   -> " §9♂"
                "FEMALE" -> " §c♀"
                else     -> ""  // cualquier otro valor no muestra nada
            }
            ctx.method_25303(field_22793, shinyPfx + "§b${c.pokemonName}${genderSuffix} §7Lv.${c.pokemonLevel}", tx, y+4, 0xFFFFFF)
            ctx.method_25303(field_22793, "§7Seller: §f${c.sellerName}", tx, y+4+lh, 0xFFFFFF)
            // "%,.0f" rounds to whole units with grouping separators from the default locale, so
            // 12500.4 becomes "12,500".
            ctx.method_25303(field_22793, "§6${"%,.0f".format(c.price)} §7${GtsClientState.currencySymbol}", tx, y+4+lh*2, 0xFFFFFF)
            // Tiempo restante/expirado DEBAJO del precio
            if (isExpired || c.endTime > 0) {
                val ms = ctx.method_51448()
                ms.method_22903()
                // The time line sits one line below the price, minus a pixel. It is scaled to 0.75
                // after translating, so the offset stays in unscaled pixels.
                ms.method_46416(tx.toFloat(), (y+4+lh*2+lh-1).toFloat(), 0f)
                ms.method_22905(0.75f, 0.75f, 1.0f)
                ctx.method_25303(field_22793, if (isExpired) "§cExpired!" else formatTimeLeft(c.endTime), 0, 0, 0xFFFFFF)
                ms.method_22909()
            }

            val matrices = ctx.method_51448()
            // Translates before scaling, so px and py are unscaled screen positions and the text
            // at 0,0 appears at 80% size there.
            fun drawSmall(text: String, px: Int, py: Int) {
                matrices.method_22903(); matrices.method_46416(px.toFloat(), py.toFloat(), 0f)
                matrices.method_22905(0.8f, 0.8f, 1f); ctx.method_25303(field_22793, text, 0, 0, 0xFFFFFF)
                matrices.method_22909()
            }

            // The first column starts at x+145 and the stats column 92 pixels later at x+237. Rows
            // are 8 pixels apart from y+4.
            val c1x = x+145; val col1W = 92; val c2x = c1x + col1W; val slh = 8; val sy = y+4
            var ry = sy

            drawSmall("§bType: §f${c.types.ifEmpty{"—"}}", c1x, ry); ry += slh
            drawSmall("§eNature: §f${c.nature.ifEmpty{"—"}}", c1x, ry); ry += slh
            // A "|HA" suffix marks the ability. It is stripped and shown with a different colour
            // code, so "Levitate|HA" shows "Levitate". The "—" placeholder applies only to
            // abilities without the suffix.
            val isHA = c.ability.endsWith("|HA")
            val ablName = if (isHA) c.ability.removeSuffix("|HA") else c.ability.ifEmpty{"—"}
            drawSmall("§7Ability: ${if (isHA) "§6" else "§f"}$ablName", c1x, ry); ry += slh
            drawSmall("§7Friend: §a${c.friendship}", c1x, ry); ry += slh
            drawSmall("§7Unbreed: ${if (c.unbreed) "§cyes" else "§ano"}", c1x, ry)

            val statNameW = 38; val ivLabelW = 22; val ivValW = 18; val evLabelW = 22
            data class StatRow(val name: String, val iv: Int, val ev: Int)
            // Six rows, from y+4 to y+44. IV text sits 38 pixels into the column and EV text
            // 38+22+18 = 78 pixels in.
            val stats = listOf(StatRow("Hp",c.hpIv,c.hpEv), StatRow("Atk",c.atkIv,c.atkEv), StatRow("Def",c.defIv,c.defEv), StatRow("Sp.Atk",c.spAtkIv,c.spAtkEv), StatRow("Sp.Def",c.spDefIv,c.spDefEv), StatRow("Speed",c.speedIv,c.speedEv))
            stats.forEachIndexed { i, s ->
                val ry = sy + i*slh
                drawSmall("§7${s.name}", c2x, ry)
                drawSmall("§8IV: §a${s.iv}", c2x+statNameW, ry)
                drawSmall("§8EV: §a${s.ev}", c2x+statNameW+ivLabelW+ivValW, ry)
            }
        } else {
            ctx.method_25303(field_22793, "§f${itemDisplayName(c)} §7x${c.itemCount}", tx, y+6, 0xFFFFFF)
            ctx.method_25303(field_22793, "§7Seller: §f${c.sellerName}", tx, y+6+lh+1, 0xFFFFFF)
            ctx.method_25303(field_22793, "§6${"%,.0f".format(c.price)} §7${GtsClientState.currencySymbol}", tx, y+6+lh*2+2, 0xFFFFFF)
            // Item cards draw the time line only when the card is expired or endTime is positive,
            // matching the Pokémon branch. An endTime of 0 therefore shows no timer.
            if (isExpired || c.endTime > 0) {
                val ms2 = ctx.method_51448()
                ms2.method_22903()
                ms2.method_46416(tx.toFloat(), (y+6+lh*3+2).toFloat(), 0f)
                ms2.method_22905(0.75f, 0.75f, 1.0f)
                ctx.method_25303(field_22793, if (isExpired) "§cExpired!" else formatTimeLeft(c.endTime), 0, 0, 0xFFFFFF)
                ms2.method_22909()
            }
        }

        // Botones según estado
        if (hov) {
            if (isExpired && isOwn) {
                // Botón Claim para mis listados expirados
                val dbw = 70; val dbh = 20; val dbx = x+w-dbw-5; val dby = y+(CARD_H-dbh)/2
                val dHov = mx in dbx..(dbx+dbw) && my in dby..(dby+dbh)
                ctx.method_25294(dbx, dby, dbx+dbw, dby+dbh, if (dHov) 0xDD22AA44.toInt() else 0xAA115533.toInt())
                ctx.method_25294(dbx, dby, dbx+dbw, dby+1, if (dHov) 0xAA44FF88.toInt() else 0x44AA44)
                ctx.method_25300(field_22793, "§a⬆ Claim", dbx+dbw/2, dby+(dbh-field_22793.field_2000)/2, 0xFFFFFF)
            } else if (!isExpired) {
                if (isOwn) {
                if (confirmCancel?.listingUuid == c.listingUuid) {
                    val bh2 = 20; val bby = y+(CARD_H-bh2)/2
                    val yw = 24; val rw = 24; val gap = 4
                    // With a pending cancel, the confirm button sits at right-57 and the reject
                    // button at right-29, each 24 wide.
                    val yx = x+w-rw-gap-yw-5; val rx = x+w-rw-5
                    val yHov = mx in yx..(yx+yw) && my in bby..(bby+bh2)
                    val rHov = mx in rx..(rx+rw) && my in bby..(bby+bh2)
                    ctx.method_25294(yx, bby, yx+yw, bby+bh2, if (yHov) 0xDD22AA44.toInt() else 0xAA115533.toInt())
                    ctx.method_25294(yx, bby, yx+yw, bby+1, if (yHov) 0xAA44FF88.toInt() else 0x44AA44)
                    ctx.method_25300(field_22793, "§a✔", yx+yw/2, bby+(bh2-field_22793.field_2000)/2, 0xFFFFFF)
                    ctx.method_25294(rx, bby, rx+rw, bby+bh2, if (rHov) 0xDDAA2222.toInt() else 0xAA661111.toInt())
                    ctx.method_25294(rx, bby, rx+rw, bby+1, if (rHov) 0xAAFF4444.toInt() else 0x44FF4444)
                    ctx.method_25300(field_22793, "§c✖", rx+rw/2, bby+(bh2-field_22793.field_2000)/2, 0xFFFFFF)
                } else {
                    // The single Cancel button is 54 wide and 20 high, 5 pixels from the right
                    // edge.
                    val xbw = 54; val xbh = 20; val xbx = x+w-xbw-5; val xby = y+(CARD_H-xbh)/2
                    val bHov = mx in xbx..(xbx+xbw) && my in xby..(xby+xbh)
                    ctx.method_25294(xbx, xby, xbx+xbw, xby+xbh, if (bHov) 0xDDAA2222.toInt() else 0xAA661111.toInt())
                    ctx.method_25294(xbx, xby, xbx+xbw, xby+1, if (bHov) 0xAAFF6666.toInt() else 0x55FF4444)
                    ctx.method_25300(field_22793, "§c✖ Cancel", xbx+xbw/2, xby+(xbh-field_22793.field_2000)/2, 0xFFFFFF)
                }
                } else {
                    val bw = 50; val bx2 = x+w-bw-5; val bh2 = 20; val bby = y+(CARD_H-bh2)/2
                    // The same confirm/reject layout as for cancelling, but shown when confirmBuy
                    // matches this card.
                    if (confirmBuy?.listingUuid == c.listingUuid) {
                        val yw = 24; val rw = 24; val gap = 4
                        val yx = x+w-rw-gap-yw-5; val rx2 = x+w-rw-5
                        val yHov = mx in yx..(yx+yw) && my in bby..(bby+bh2)
                        val rHov = mx in rx2..(rx2+rw) && my in bby..(bby+bh2)
                        ctx.method_25294(yx, bby, yx+yw, bby+bh2, if (yHov) 0xDD22AA44.toInt() else 0xAA115533.toInt())
                        ctx.method_25294(yx, bby, yx+yw, bby+1, if (yHov) 0xAA44FF88.toInt() else 0x44AA44)
                        ctx.method_25300(field_22793, "§a✔", yx+yw/2, bby+(bh2-field_22793.field_2000)/2, 0xFFFFFF)
                        ctx.method_25294(rx2, bby, rx2+rw, bby+bh2, if (rHov) 0xDDAA2222.toInt() else 0xAA661111.toInt())
                        ctx.method_25294(rx2, bby, rx2+rw, bby+1, if (rHov) 0xAAFF4444.toInt() else 0x44FF4444)
                        ctx.method_25300(field_22793, "§c✖", rx2+rw/2, bby+(bh2-field_22793.field_2000)/2, 0xFFFFFF)
                    } else {
                        val b2Hov = mx in bx2..(bx2+bw) && my in bby..(bby+bh2)
                        btn(ctx, bx2, bby, bw, bh2, "§aBuy", 0xAA115533.toInt(), 0xDD22AA44.toInt(), b2Hov)
                    }
                }
            }
        }
    }

    private fun drawCancelOverlay(ctx: class_332, c: GtsListingInfo, mx: Int, my: Int) {
        val bw = 300; val bh = 110; val bx = (field_22789-bw)/2; val by = (field_22790-bh)/2
        ctx.method_25294(0, 0, field_22789, field_22790, 0xAA000000.toInt())
        ctx.method_25294(bx-2, by-2, bx+bw+2, by+bh+2, 0x44FFFFFF)
        ctx.method_25294(bx, by, bx+bw, by+bh, 0xF0120816.toInt())
        ctx.method_25294(bx, by, bx+bw, by+2, 0xCCAA2222.toInt())
        ctx.method_25300(field_22793, "§c✖ Cancel Listing?", bx+bw/2, by+12, 0xFF6666)
        val listName = if (c.isPokemon) (if (c.isShiny) "§e★ " else "") + "§f${c.pokemonName} §7Lv.${c.pokemonLevel}" else "§f${itemDisplayName(c)} §7x${c.itemCount}"
        ctx.method_25300(field_22793, listName, bx+bw/2, by+32, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7Seller: §f${c.sellerName}  §6${"%,.0f".format(c.price)} §7${GtsClientState.currencySymbol}", bx+bw/2, by+46, 0xFFFFFF)
        ctx.method_25300(field_22793, "§7The listing will be cancelled and returned to you.", bx+bw/2, by+60, 0xAAAAAA)
        val btnW = 100; val bY = by+bh-28; val confirmX = bx+bw/2-btnW-8; val keepX = bx+bw/2+8
        val cHov = mx in confirmX..(confirmX+btnW) && my in bY..(bY+22)
        val kHov = mx in keepX..(keepX+btnW)   && my in bY..(bY+22)
        btn(ctx, confirmX, bY, btnW, 22, "§c✖ Cancel Listing", 0xAA661111.toInt(), 0xDDAA2222.toInt(), cHov)
        btn(ctx, keepX,    bY, btnW, 22, "§7← Keep",           0x88333355.toInt(), 0xBB444466.toInt(), kHov)
    }

    /**
     * Adds the vertical delta to scrollAcc and moves by its whole part, keeping the remainder.
     * Three deltas of 0.4 give 0, 0, then 1 with 0.2 left over. A positive delta lowers the
     * offset. It always reports the event as handled.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val max = (filteredListings().size - MAX_VISIBLE).coerceAtLeast(0)
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, max)
        return true
    }

    /**
     * Handles only button 0 itself. It checks in order: tabs, type filters, header buttons, then
     * the hovered card's buttons. Each branch returns true once it acts, so earlier regions take
     * priority.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        val px = panelX; val py = panelY; val pw = panelW; val ph = panelH
        val listings = filteredListings()
        val myUuid = class_310.method_1551().method_1548().method_44717()?.toString() ?: ""

        // Tab clicks (dos tabs: All e My Listings — fila superior)
        val tabY3 = py + TITLE_H - 18; val tabH3 = 14; val tabW3 = 76; val tabGap3 = 2
        for (i in 0..1) {
            val tx = px + PANEL_PAD + i*(tabW3+tabGap3)
            if (mx in tx..(tx+tabW3) && my in tabY3..(tabY3+tabH3)) {
                GtsSounds.click()
                activeTab = i; scrollOffset = 0
                // Opening My Listings requests the expired list again, since that tab is built
                // partly from it.
                if (i == 1) ClientPlayNetworking.send(ReqGtsExpiredPayload())
                return true
            }
        }

        // Filtros por tipo
        val botY3 = py + ph - PANEL_PAD + 5 - 4
        val fW3 = 52; val fH3 = 10; val fGap3 = 3
        for (i in 0..2) {
            val fx = px + PANEL_PAD + i*(fW3+fGap3)
            if (mx in fx..(fx+fW3) && my in botY3..(botY3+fH3)) {
                GtsSounds.click()
                typeFilter = i; scrollOffset = 0
                return true
            }
        }

        // Botones fila tabs: Sell Pokémon | Sell Item | Refresh | Admin
        val tabY2 = py + TITLE_H - 18; val tabH2 = 14
        val btnGap2 = 3; val rW = 20; val siW = 66; val spW = 80
        val rX = px + pw - PANEL_PAD - rW
        val siX = rX - btnGap2 - siW
        val spX = siX - btnGap2 - spW

        if (mx in spX..(spX+spW) && my in tabY2..(tabY2+tabH2)) {
            GtsSounds.click(); class_310.method_1551().method_1507(GtsSellPokemonScreen(this)); return true
        }
        if (mx in siX..(siX+siW) && my in tabY2..(tabY2+tabH2)) {
            GtsSounds.click(); class_310.method_1551().method_1507(GtsSellItemScreen(this)); return true
        }
        // The refresh button asks the server for listings again. The list updates once
        // GtsClientState changes.
        if (mx in rX..(rX+rW) && my in tabY2..(tabY2+tabH2)) {
            GtsSounds.click(); ClientPlayNetworking.send(ReqGtsPayload()); return true
        }
        if (GtsClientState.isAdmin) {
            val aW = 20; val aX2 = spX - btnGap2 - aW
            if (mx in aX2..(aX2+aW) && my in tabY2..(tabY2+tabH2)) {
                GtsSounds.click(); ClientPlayNetworking.send(ReqGtsAdminPayload()); return true
            }
        }

        // Card clicks rely on the index stored by the last render. If no card was hovered, the
        // click goes to the base handler.
        if (hoveredIndex !in listings.indices) return super.method_25402(mouseX, mouseY, button)
        val c = listings[hoveredIndex]
        val isOwn = c.sellerName.equals(class_310.method_1551().method_1548().method_1676(), ignoreCase = true)

        // Rebuilds the card's top edge from its visible slot (py+59 + slot × 61), using the same
        // layout as render, so the button boxes below line up with the drawn ones.
        val listY = py + TITLE_H - 4 + 5; val i = hoveredIndex - scrollOffset
        val cy = listY + i*(CARD_H+CARD_PAD); val w = pw - PANEL_PAD*2
        // Unlike render, any listing whose endTime has passed counts as expired here, whoever owns
        // it.
        val isExpired = (c.endTime > 0 && c.endTime < System.currentTimeMillis()) || GtsClientState.expiredListings.any { it.listingUuid == c.listingUuid }

        // Claim o no-op para expirados de otros
        if (isExpired && !isOwn) return true
        // A Claim click sends a cancel payload for the expired listing, drops its cached icons,
        // removes it locally so it disappears at once, re-clamps the scroll and requests the
        // expired list again. Clicks elsewhere on the card are swallowed.
        if (isExpired && isOwn) {
            val dbw = 70; val dbh = 20; val dbx = px + PANEL_PAD + w - dbw - 5; val dby = cy + (CARD_H-dbh)/2
            if (mx in dbx..(dbx+dbw) && my in dby..(dby+dbh)) {
                GtsSounds.click()
                ClientPlayNetworking.send(GtsCancelPayload(c.listingUuid))
                jsonPokemonCache.remove(c.listingUuid)
                itemStackCache.remove(c.listingUuid)
                GtsClientState.listings = GtsClientState.listings.filter { it.listingUuid != c.listingUuid }
                GtsClientState.expiredListings = GtsClientState.expiredListings.filter { it.listingUuid != c.listingUuid }
                scrollOffset = scrollOffset.coerceIn(0, (filteredListings().size-MAX_VISIBLE).coerceAtLeast(0))
                ClientPlayNetworking.send(ReqGtsExpiredPayload())
                return true
            }
            return true
        }

        val cardBH = 20; val cardBY = cy + (CARD_H-cardBH)/2; val cardRight = px + PANEL_PAD + w
        if (isOwn) {
            // The second step of cancelling: the confirm button sends the cancel and a listing
            // refresh, then clears the pending state. The reject button only clears it.
            if (confirmCancel?.listingUuid == c.listingUuid) {
                val yw = 24; val rw = 24; val gap = 4
                val yx = cardRight-rw-gap-yw-5; val rx = cardRight-rw-5
                if (mx in yx..(yx+yw) && my in cardBY..(cardBY+cardBH)) {
                    GtsSounds.click(); ClientPlayNetworking.send(GtsCancelPayload(c.listingUuid)); confirmCancel = null; ClientPlayNetworking.send(ReqGtsPayload()); return true
                }
                if (mx in rx..(rx+rw) && my in cardBY..(cardBY+cardBH)) {
                    GtsSounds.click(); confirmCancel = null; return true
                }
            } else {
                // The first click on Cancel arms confirmation for this listing, replacing any
                // other listing awaiting cancel.
                val xbw = 56; val xbx = cardRight-xbw-5
                if (mx in xbx..(xbx+xbw) && my in cardBY..(cardBY+cardBH)) {
                    GtsSounds.click(); confirmCancel = c; return true
                }
            }
        } else {
            val bw = 50; val bx2 = cardRight-bw-5; val bh2b = 20; val bbyb = cy + (CARD_H-bh2b)/2
            // The buy flow mirrors the cancel flow: the first click on Buy stores confirmBuy, the
            // confirm button sends GtsBuyPayload and a refresh, and the reject button clears the
            // pending state.
            if (confirmBuy?.listingUuid == c.listingUuid) {
                val yw = 24; val rw = 24; val gap = 4
                val yx = cardRight-rw-gap-yw-5; val rx = cardRight-rw-5
                if (mx in yx..(yx+yw) && my in bbyb..(bbyb+bh2b)) {
                    GtsSounds.click(); ClientPlayNetworking.send(GtsBuyPayload(c.listingUuid)); confirmBuy = null; ClientPlayNetworking.send(ReqGtsPayload()); return true
                }
                if (mx in rx..(rx+rw) && my in bbyb..(bbyb+bh2b)) {
                    GtsSounds.click(); confirmBuy = null; return true
                }
            } else if (mx in bx2..(bx2+bw) && my in cardBY..(cardBY+cardBH)) {
                GtsSounds.click(); confirmBuy = c; return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key 256 plays the close sound, tells the server the market closed and reopens parent
        // instead of leaving through the default path.
        if (k == 256) { GtsSounds.closeMenu(); ClientPlayNetworking.send(GtsClosePayload()); class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }
    override fun method_25421() = false
    /**
     * The default close path also sends GtsClosePayload, so the server hears about the close
     * either way.
     */
    override fun method_25419() { GtsSounds.closeMenu(); net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(GtsClosePayload()); super.method_25419() }
}
