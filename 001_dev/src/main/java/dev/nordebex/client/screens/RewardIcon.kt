/*
 * Draws and describes bounty rewards on the client from a ClientBountyRewardView, which can hold a
 * money range, an item, or a pokemon icon. Item stacks arrive as NBT strings, and every drawing
 * and naming path parses them through decode, which remembers successful results in a shared map
 * keyed by the raw string. draw places its pieces left to right by advancing a cursor by the
 * measured width of each piece, and returns the stack under the mouse so the caller can show a
 * tooltip. summary and tooltip build text forms of the same data and use the same money
 * formatting.
 */
package dev.nordebex.client.screens

import dev.nordebex.network.ClientBountyRewardView
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_7923

/** Renders a bounty reward (any combination of money / item / pokemon). */
@Environment(EnvType.CLIENT)
object RewardIcon {
    private val POKEDOLLAR: class_2960 = class_2960.method_60655("nordebex", "textures/gui/pokedollar.png")
    /**
     * Only non-empty stacks that decode successfully are stored, so a failed string is parsed
     * again on every call.
     */
    private val cache = HashMap<String, class_1799>()

    private fun decode(nbt: String): class_1799? {
        if (nbt.isBlank()) return null
        cache[nbt]?.let { return it }
        return try {
            // With no field_1687 this returns null without caching anything, so the same string is
            // retried later.
            val registries = class_310.method_1551().field_1687?.method_30349() ?: return null
            val tag = class_2522.method_10718(nbt)
            val stack: class_1799? = class_1799.method_57360(registries, tag).orElse(null)
            // Empty stacks count as undecodable, and any parse exception also gives null.
            stack?.takeIf { !it.method_7960() }?.also { cache[nbt] = it }
        } catch (_: Exception) { null }
    }

    /**
     * Groups digits with the locale separator, e.g. 1234567 becomes "1,234,567" in an English
     * locale.
     */
    private fun formatMoney(v: Long): String = "%,d".format(v)

    private fun hasMoney(r: ClientBountyRewardView) = r.moneyMax > 0L || r.moneyMin > 0L

    private fun moneyText(r: ClientBountyRewardView): String {
        val lo = r.moneyMin
        val hi = r.moneyMax
        // Equal bounds collapse to one value, e.g. 500..500 gives "+500", while 100..250 gives
        // "+100-250". A max below the min shows only the min.
        return if (hi <= lo) "+${formatMoney(lo)}" else "+${formatMoney(lo)}-${formatMoney(hi)}"
    }

    fun drawIcon(c: class_332, nbt: String, x: Int, y: Int, scale: Float = 1f) {
        val stack = decode(nbt) ?: return
        val m = c.method_51448()
        // Push and pop keep the translate and scale local to this stack, which is then drawn at
        // 0,0 in the shifted space.
        m.method_22903()
        m.method_22904(x.toDouble(), y.toDouble(), 0.0)
        m.method_22905(scale, scale, 1f)
        c.method_51427(stack, 0, 0)
        m.method_22909()
    }

    fun drawItemId(c: class_332, itemId: String, x: Int, y: Int) {
        val identifier = class_2960.method_12829(itemId) ?: return
        val item = class_7923.field_41178.method_10223(identifier)
        // An id that resolves to class_1802.field_8162 draws nothing.
        if (item == class_1802.field_8162) return
        c.method_51427(class_1799(item), x, y)
    }

    fun drawTexturePath(c: class_332, path: String, x: Int, y: Int, size: Int) {
        // "ns:path" gives the namespace and path, and limit 2 keeps any later colons in the path.
        // A value with no colon goes to the minecraft namespace.
        val parts = path.split(":", limit = 2)
        val id = if (parts.size == 2) {
            class_2960.method_60655(parts[0], parts[1])
        } else {
            class_2960.method_60655("minecraft", path)
        }
        c.method_25290(id, x, y, 0f, 0f, size, size, size, size)
    }

    /** Plain item name (for card labels). */
    fun itemName(view: ClientBountyRewardView): String {
        // For ITEM rewards the decoded stack's name wins. Other types, or a failed decode, fall
        // back to itemDisplay.
        if (view.itemType == "ITEM") decode(view.itemNbt)?.let { return it.method_7964().string }
        return view.itemDisplay
    }

    /** Compact one-line inline summary. */
    fun summary(view: ClientBountyRewardView): String {
        val parts = ArrayList<String>(3)
        if (hasMoney(view)) parts.add("§e${moneyText(view)}")
        if (view.hasItem) {
            val amount = if (view.itemAmount > 1) "${view.itemAmount}x " else ""
            parts.add("§b+$amount${itemName(view)}")
        }
        // Parts are joined with " §7", e.g. a money range and 3 items give "§e+100-250 §7§b+3x
        // Name".
        return if (parts.isEmpty()) "§8(none)" else parts.joinToString(" §7")
    }

    /**
     * Draws "Reward : ..." with the real item stack inline where possible.
     * Returns the hovered item stack (if mouseX/Y is over it) so tooltips can render.
     */
    fun draw(
        c: class_332,
        view: ClientBountyRewardView,
        x: Int,
        y: Int,
        maxW: Int,
        mouseX: Int,
        mouseY: Int,
    ): class_1799? {
        val tr = class_310.method_1551().field_1772
        var cx = x
        var hovered: class_1799? = null

        Ui.colorize("§6Reward : ").let { c.method_27535(tr, it, cx, y, 0xFFFFFF); cx += tr.method_27525(it) }

        if (hasMoney(view)) {
            val m = Ui.colorize("§e${moneyText(view)}")
            c.method_27535(tr, m, cx, y, 0xFFFFFF); cx += tr.method_27525(m) + 1
            c.method_25290(POKEDOLLAR, cx, y - 1, 0f, 0f, 9, 9, 9, 9)
            // The 9px icon sits one pixel above the text, and 8px of gap follows it.
            cx += 9 + 8
        }
        if (view.hasItem) {
            val stack = when (view.itemType) {
                "ITEM" -> decode(view.itemNbt)
                "POKEMON" -> decode(view.pokemonIconNbt)
                else -> null
            }
            // The count is clamped to at least 1, so an amount of 0 shows "+1".
            val cnt = Ui.colorize("§f+${view.itemAmount.coerceAtLeast(1)} ")
            c.method_27535(tr, cnt, cx, y, 0xFFFFFF)
            cx += tr.method_27525(cnt)
            if (stack != null) {
                // Raised 4px so the 16px icon lines up with the text. The hover test includes both
                // edges.
                val iy = y - 4
                c.method_51427(stack, cx, iy)
                if (mouseX in cx..(cx + 16) && mouseY in iy..(iy + 16)) hovered = stack
                cx += 18
            } else {
                // With no stack, the name is trimmed to the width left before x + maxW, but never
                // below 10px.
                val n = Ui.colorize("§b" + Ui.trimEllipsis(tr, view.itemDisplay, (x + maxW - cx).coerceAtLeast(10)))
                c.method_27535(tr, n, cx, y, 0xFFFFFF)
            }
        }
        if (!hasMoney(view) && !view.hasItem) {
            c.method_27535(tr, Ui.colorize("§8ยังไม่กำหนด"), cx, y, 0xFFFFFF)
        }
        return hovered
    }

    /** Hover tooltip content describing the reward. */
    fun tooltip(view: ClientBountyRewardView): List<class_2561> {
        val lines = ArrayList<class_2561>()
        if (view.hasItem) when (view.itemType) {
            "ITEM" -> {
                val st = decode(view.itemNbt)
                // The decoded stack's name is used first, then itemDisplay, then "Item" when that
                // is blank.
                lines.add(st?.method_7964() ?: Ui.colorize(view.itemDisplay.ifBlank { "Item" }))
                if (view.itemAmount > 1) lines.add(Ui.colorize("§7จำนวน: §f${view.itemAmount}"))
            }
            "POKEMON" -> lines.add(Ui.colorize("§f" + view.itemDisplay))
            else -> lines.add(Ui.colorize("§f" + view.itemDisplay))
        }
        // Only the text after the first colon of currency is shown, e.g. "mod:coins" shows
        // "coins".
        if (hasMoney(view)) lines.add(Ui.colorize("§e${moneyText(view)} §7${view.currency.substringAfter(':')}"))
        return lines
    }
}
