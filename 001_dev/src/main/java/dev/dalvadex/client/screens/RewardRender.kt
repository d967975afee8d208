package dev.dalvadex.client.screens

import dev.dalvadex.config.Reward
import dev.dalvadex.network.ClientRewardView
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_7923

/**
 * Shared reward icons, labels and tooltips for the check-in reward screens. Covers all four reward
 * types (items, Pokédollars, Pokémon and commands).
 */
@Environment(EnvType.CLIENT)
object RewardRender {

    /** Draws the reward icon with its count / amount, nudged inside [x],[y] (top-left). Pokémon shows no count. */
    fun drawSmall(c: class_332, view: ClientRewardView, x: Int, y: Int, showCount: Boolean = true) {
        when (view.type) {
            "ITEM" -> decode(view.itemNbt)?.let { st ->
                st.method_7939(view.amount.coerceAtLeast(1))
                c.method_51427(st, x, y)
                if (showCount) drawCornerLabel(c, stackText(st.method_7947()), x, y, 16)
            }
            "MONEY" -> {
                c.method_25293(POKEDOLLAR, x + 2, y + 2, 12, 12, 0f, 0f, 16, 16, 16, 16)
                if (showCount) drawCornerLabel(c, moneyText(view.moneyAmount), x, y, 16, MONEY_COLOR)
            }
            "POKEMON" -> decode(view.pokemonIconNbt)?.let { c.method_51427(it, x, y) }
            "COMMAND" -> c.method_51427(class_1799(class_1802.field_8407), x, y)
        }
    }

    /**
     * Draws [text] in the bottom-right of a [size]px icon at ([x],[y]), Minecraft-slot style: full
     * natural text width (no ellipsis), scaled with tile size.
     */
    private fun drawCornerLabel(c: class_332, text: String, x: Int, y: Int, size: Int, color: Int = 0xFFFFFF) {
        if (text.isEmpty()) return
        val tr = class_310.method_1551().field_1772
        val s = (0.7f + (size - 16).coerceAtLeast(0) * 0.018f).coerceAtMost(1.1f)
        val tw = tr.method_1727(text) * s
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((x + size - tw).toDouble(), (y + size - 8f * s).toDouble(), 400.0)
        m.method_22905(s, s, 1f)
        c.method_51433(tr, text, 0, 0, color, true)
        m.method_22909()
    }

    /** Stack count label: "2" or "2000000", empty for a single item. */
    private fun stackText(count: Int): String = if (count > 1) count.toString() else ""

    /** Compact money display used in the small corner slot: 2000000 -> "2M", 250000 -> "250k". */
    private fun moneyText(v: Long): String = when {
        v >= 1_000_000 -> trimDot(String.format("%.1f", v / 1_000_000.0)) + "M"
        v >= 1_000 -> trimDot(String.format("%.1f", v / 1_000.0)) + "k"
        else -> "$v"
    }

    private fun trimDot(s: String): String = if (s.contains('.')) s.trimEnd('0').trimEnd('.') else s

    /** The display name shown next to (or instead of) the item/money amount. */
    fun nameOf(view: ClientRewardView): String = when (view.type) {
        "ITEM" -> decode(view.itemNbt)?.method_7964()?.string ?: view.display.ifBlank { "Item" }
        "MONEY" -> String.format("%,d", view.moneyAmount)
        "POKEMON" -> view.display.ifBlank { view.species.replaceFirstChar { it.uppercase() } }
        else -> view.display.ifBlank { "Reward" }
    }

    private val cache = HashMap<String, class_1799>()
    private const val MONEY_COLOR = 0xFFE9A8 // gold text for money

    private fun decode(nbt: String): class_1799? {
        if (nbt.isBlank()) return null
        cache[nbt]?.let { return it }
        return try {
            val rm = class_310.method_1551().field_1687?.method_30349() ?: return null
            val st = class_1799.method_57360(rm, class_2522.method_10718(nbt)).orElse(null)
            if (st == null || st.method_7960()) null else st.also { cache[nbt] = it }
        } catch (_: Exception) {
            null
        }
    }

    // ── drawing ──────────────────────────────────────────────────────────

    /**
     * Draws the reward inside the square tile at ([x],[y]) with the given inner size.
     *  - ITEM: a scaled icon with the amount in the bottom-right corner and the item name under it.
     *  - MONEY: a scaled coin icon with the amount under it.
     *  - POKEMON: a scaled Pokémon icon with the Pokémon name under it.
     * Returns false when the reward can't be drawn.
     */
    fun draw(c: class_332, view: ClientRewardView, x: Int, y: Int, w: Int, h: Int): Boolean {
        val tr = class_310.method_1551().field_1772
        val cx = x + w / 2

        val iconTop = y + 1 // sit near the top
        var label: String? = null

        when (view.type) {
            "ITEM" -> {
                val st = decode(view.itemNbt) ?: return false
                st.method_7939(view.amount.coerceAtLeast(1))
                drawScaledIcon(c, st, null, cx, iconTop, 1.3f)
                if (st.method_7947() > 1) drawCount(c, tr, st.method_7947(), cx, iconTop, 1.3f)
                label = st.method_7964().string
            }
            "MONEY" -> {
                drawScaledIcon(c, null, POKEDOLLAR, cx, iconTop + 1, 1.25f)
                label = formatMoney(view.moneyAmount)
            }
            "POKEMON" -> {
                val st = decode(view.pokemonIconNbt) ?: return false
                drawScaledIcon(c, st, null, cx, iconTop, 1.4f)
                label = view.display.ifBlank { view.species.replaceFirstChar { it.uppercase() } }
            }
            else -> return false
        }

        label?.let { raw ->
            // A translucent stripe along the bottom edge keeps the name legible over any pattern.
            c.method_25294(x, y + h - 8, x + w, y + h, 0xAA000000.toInt())
            // Smaller font (0.75x) so longer names fit; ellipsize to the smaller scale's width.
            val label = "§f" + Ui.trimEllipsis(tr, raw, ((w - 2) / 0.75f).toInt())
            smallCentered(c, tr, label, cx, y + h - 7, 0.75f)
        }
        return true
    }

    /** Draws an item icon or a texture centered on [centerX], at vertical [top], scaled by [scale]. */
    private fun drawScaledIcon(c: class_332, item: class_1799?, tex: class_2960?, centerX: Int, top: Int, scale: Float) {
        val size = 16f * scale
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((centerX - size / 2f).toDouble(), top.toDouble(), 0.0)
        m.method_22905(scale, scale, 1f)
        when {
            item != null -> c.method_51427(item, 0, 0)
            tex != null -> c.method_25290(tex, 0, 0, 0f, 0f, 16, 16, 16, 16)
        }
        m.method_22909()
    }

    /** Draws the item count near the bottom-right of the icon. */
    private fun drawCount(c: class_332, tr: class_327, count: Int, centerX: Int, top: Int, iconScale: Float) {
        val size = 16f * iconScale
        val txt = count.toString()
        val cs = 0.85f
        val w = tr.method_1727(txt) * cs
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((centerX + size / 2f - w).toDouble(), (top + size - 7f).toDouble(), 250.0)
        m.method_22905(cs, cs, 1f)
        c.method_51433(tr, txt, 0, 0, 0xFFFFFF, true)
        m.method_22909()
    }

    /** Small centered text at a reduced scale (keeps long names in the tile). */
    private fun smallCentered(c: class_332, tr: class_327, text: String, cx: Int, y: Int, scale: Float) {
        val rendered = Ui.colorize(text)
        val w = tr.method_27525(rendered) * scale
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((cx - w / 2f).toDouble(), y.toDouble(), 250.0)
        m.method_22905(scale, scale, 1f)
        c.method_27535(tr, rendered, 0, 0, 0xFFFFFF)
        m.method_22909()
    }

    /** Thousands-separated amount, e.g. 2000000 -> "2,000,000". */
    private fun formatMoney(v: Long): String = String.format("%,d", v)

    /** Rich tooltip for the full reward. */
    fun tooltip(view: ClientRewardView): List<class_2561> = when (view.type) {
        "ITEM" -> {
            val st = decode(view.itemNbt)
            listOf(
                st?.method_7964() ?: Ui.colorize(view.display.ifBlank { "Item" }),
                Ui.colorize("§7Amount: §f${view.amount}")
            )
        }
        "MONEY" -> listOf(Ui.colorize("§e${formatMoney(view.moneyAmount)} §7${view.currency.substringAfter(':')}"))
        "POKEMON" -> listOf(
            Ui.colorize("§f${view.display.ifBlank { view.species.replaceFirstChar { it.uppercase() } }} §7Lv.${view.level}"),
            Ui.colorize("§7Shiny = ${if (view.shiny) "§a✔" else "§7✘"}   §7IV = §f${view.minIv}")
        )
        "COMMAND" -> listOf(Ui.colorize("§f${view.display.ifBlank { "Reward" }}"))
        else -> emptyList()
    }

    private val POKEDOLLAR: class_2960 = class_2960.method_60655("dalvadex", "textures/gui/pokedollar.png")

    // ── config reward helpers ─────────────────────

    private val pokeballIcon: class_1799 by lazy {
        try {
            val poke = class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "poke_ball")))
            if (poke.method_7960()) class_1799(class_1802.field_8777) else poke
        } catch (_: Exception) {
            class_1799(class_1802.field_8777)
        }
    }

    /** Draws a config reward's icon (item icon w/ count, money sprite, Pokéball sprite) inside [x],[y]. */
    fun drawConfig(c: class_332, r: Reward, x: Int, y: Int) {
        when (r.type) {
            "ITEM" -> {
                val st = decode(r.itemNbt) ?: class_1799(class_1802.field_8077)
                st.method_7939(r.amount.coerceAtLeast(1))
                c.method_51427(st, x, y)
                drawCornerLabel(c, stackText(st.method_7947()), x, y, 16)
            }
            "MONEY" -> {
                c.method_25293(POKEDOLLAR, x + 2, y + 2, 12, 12, 0f, 0f, 16, 16, 16, 16)
                drawCornerLabel(c, moneyText(r.moneyAmount), x, y, 16, MONEY_COLOR)
            }
            "POKEMON" -> c.method_51427(pokeballIcon, x, y)
            "COMMAND" -> c.method_51427(class_1799(class_1802.field_8407), x, y)
            else -> c.method_51427(class_1799(class_1802.field_8077), x, y)
        }
    }

    fun configName(r: Reward): String = when (r.type) {
        "ITEM" -> decode(r.itemNbt)?.method_7964()?.string ?: r.displayName.ifBlank { r.itemId.substringAfter(':').ifBlank { "Item" } }
        "MONEY" -> "${String.format("%,d", r.moneyAmount)} coins"
        "POKEMON" -> r.pokemonProperties.ifBlank { "Pokemon" }
        "COMMAND" -> r.command.ifBlank { r.displayName.ifBlank { "Command" } }
        else -> "Reward"
    }

    /** Draws a reward icon into a square [size]px tile at ([x],[y]) — caller sets the slot background. */
    fun drawSized(c: class_332, view: ClientRewardView, x: Int, y: Int, size: Int, showCount: Boolean = true) {
        val scale = size / 16f
        when (view.type) {
            "ITEM" -> decode(view.itemNbt)?.let { st ->
                st.method_7939(view.amount.coerceAtLeast(1))
                scaledItem(c, st, x, y, scale)
                if (showCount) drawCornerLabel(c, stackText(st.method_7947()), x, y, size)
            }
            "MONEY" -> {
                val s = (size * 3 / 4)
                c.method_25293(POKEDOLLAR, x + size / 8, y + size / 8, s, s, 0f, 0f, 16, 16, 16, 16)
                if (showCount) drawCornerLabel(c, moneyText(view.moneyAmount), x, y, size, MONEY_COLOR)
            }
            "POKEMON" -> decode(view.pokemonIconNbt)?.let { scaledItem(c, it, x, y, scale) }
            "COMMAND" -> scaledItem(c, class_1799(class_1802.field_8407), x, y, scale)
        }
    }

    /** Slots an ITEM reward needs when granted: its count split across max-stack-size stacks. 0 for other types. */
    fun itemRewardSlots(view: ClientRewardView): Int {
        if (view.type != "ITEM") return 0
        val st = decode(view.itemNbt) ?: return 1
        val count = view.amount.coerceAtLeast(1)
        val maxStack = st.method_7914().coerceAtLeast(1)
        return (count + maxStack - 1) / maxStack
    }

    /** Draws an item icon scaled to 16*[scale] with its top-left at ([x],[y]). */
    private fun scaledItem(c: class_332, st: class_1799, x: Int, y: Int, scale: Float) {
        val m = c.method_51448()
        m.method_22903()
        m.method_22904(x.toDouble(), y.toDouble(), 0.0)
        m.method_22905(scale, scale, 1f)
        c.method_51427(st, 0, 0)
        m.method_22909()
    }

    /**
     * Serializes the main-hand item of the local player, so the exact item is used as the reward
     * sample. Returns null when nothing is held or the item can't be serialized.
     */
    fun encodeHeldItem(): Map<String, Any>? {
        val mc = class_310.method_1551()
        val player = mc.field_1724
        val held = player?.method_6047()
        if (held == null || held.method_7960()) return null
        val rm = mc.field_1687?.method_30349() ?: return null
        val nbt = try {
            held.method_57358(rm).toString()
        } catch (_: Exception) {
            ""
        }
        if (nbt.isBlank()) return null
        return mapOf(
            "itemNbt" to nbt,
            "itemId" to class_7923.field_41178.method_10221(held.method_7909()).toString(),
            "display" to held.method_7964().string,
            "heldCount" to held.method_7947()
        )
    }
}
