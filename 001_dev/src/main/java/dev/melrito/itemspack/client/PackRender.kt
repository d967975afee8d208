/*
 * Builds and caches the item stacks, labels and amount strings used to show pack entries and pack
 * icons, and draws reward icons. displayStack and packIcon look up a string key in one shared
 * cache before deserializing, and store every result, including placeholder stacks, until
 * clearCache runs. label and drawRewardIcon both go through displayStack, while currency entries
 * try CurrencyDisplay first. effectivePercents turns the entries' percents into shares that sum to
 * 100.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.CobblemonHelper
import dev.melrito.itemspack.EntryKind
import dev.melrito.itemspack.ItemNbt
import dev.melrito.itemspack.Pack
import dev.melrito.itemspack.PackEntry
import dev.melrito.itemspack.PackType

import java.util.concurrent.ConcurrentHashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_310
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object PackRender {

    /**
     * Holds entry stacks and pack icons together; nothing is removed except by clearCache.
     */
    private val stackCache = ConcurrentHashMap<String, class_1799>()

    fun clearCache() {
        stackCache.clear()
    }

    private fun cacheKey(entry: PackEntry): String = when (entry.kindEnum()) {
        // A null SNBT string maps to key "I:0".
        EntryKind.ITEM -> "I:${entry.itemSnbt?.hashCode() ?: 0}"
        EntryKind.POKEMON -> "P:${entry.species}:${entry.shiny}"
        // Every currency entry shares one key, since its stack never depends on the entry.
        EntryKind.CURRENCY -> "C"
    }

    /** The ItemStack used to show an entry, with a safe fallback for display. */
    fun displayStack(entry: PackEntry): class_1799 {
        val key = cacheKey(entry)
        stackCache[key]?.let { return it }

        // When this lookup yields null, a placeholder is returned without caching it, so a later
        // call can still build and cache the real stack.
        val registries = class_310.method_1551().field_1687?.method_30349()
            ?: return class_1799(class_1802.field_8407)
        val stack = when (entry.kindEnum()) {
            EntryKind.ITEM -> ItemNbt.deserialize(entry.itemSnbt, registries)
                .let { if (it.method_7960()) class_1799(class_1802.field_8077) else it }
            EntryKind.POKEMON -> CobblemonHelper.iconStackFor(entry)
                .let { if (it.method_7960()) class_1799(class_1802.field_8882) else it }
            EntryKind.CURRENCY -> class_1799(class_1802.field_8695)
        }

        stackCache[key] = stack
        return stack
    }

    fun packIcon(iconSnbt: String?): class_1799 {
        // The "PK:" prefix keeps pack icons apart from entry keys in the shared cache.
        val key = "PK:${iconSnbt?.hashCode() ?: 0}"
        stackCache[key]?.let { return it }
        val reg = class_310.method_1551().field_1687?.method_30349()
            ?: return class_1799(class_1802.field_8106)
        val stack = ItemNbt.deserialize(iconSnbt, reg)
            .let { if (it.method_7960()) class_1799(class_1802.field_8106) else it }
        stackCache[key] = stack
        return stack
    }

    /** Short label to show under an icon. */
    fun label(entry: PackEntry): String = when (entry.kindEnum()) {
        EntryKind.ITEM -> displayStack(entry).let { if (it.method_7960()) "Item" else it.method_7964().string }
        EntryKind.POKEMON -> {
            // The "§e" prefix is a formatting code that colours the star.
            val star = if (entry.shiny) "§e★ " else ""
            val name = entry.species?.replaceFirstChar { it.uppercase() } ?: "Pokemon"
            star + name
        }
        EntryKind.CURRENCY -> CurrencyDisplay.name(entry.currencyId)
    }

    /** Draw the visual icon for a reward entry, using the provider sprite for currencies. */
    fun drawRewardIcon(context: class_332, entry: PackEntry, x: Int, y: Int, size: Int) {
        // Falls through to the item stack when CurrencyDisplay.draw returns false.
        if (entry.kindEnum() == EntryKind.CURRENCY &&
            CurrencyDisplay.draw(context, entry.currencyId, x, y, size)
        ) {
            return
        }
        val stack = displayStack(entry)
        // At size 16 the stack is drawn directly, with no scaling.
        if (size == 16) {
            context.method_51427(stack, x, y)
        } else {
            val mat = context.method_51448()
            mat.method_22903()
            // Translating before scaling lets the stack be drawn at 0,0 and fill size pixels; for
            // example, size 32 gives a scale of 2. The push and pop keep the transform from
            // leaking into later drawing.
            mat.method_22904(x.toDouble(), y.toDouble(), 0.0)
            mat.method_22905(size / 16f, size / 16f, 1f)
            context.method_51427(stack, 0, 0)
            mat.method_22909()
        }
    }

    /** Amount text shown below an icon. */
    fun amountText(pack: Pack, entry: PackEntry): String = when (entry.kindEnum()) {
        EntryKind.ITEM, EntryKind.POKEMON -> "x" + entry.count
        EntryKind.CURRENCY -> {
            val sym = currencySymbol(entry.currencyId.orEmpty())
            // A range is shown only for RANDOM packs whose max exceeds min; otherwise the single
            // amount is shown.
            if (pack.typeEnum() == PackType.RANDOM && entry.maxAmount > entry.minAmount) {
                "${PackUi.fmt(entry.minAmount)}-${PackUi.fmt(entry.maxAmount)} $sym"
            } else {
                "${PackUi.fmt(entry.amount)} $sym"
            }
        }
    }

    private fun currencySymbol(id: String): String {
        // The id match ignores case.
        val info = PackClientState.currencies.firstOrNull { it.id.equals(id, true) }
        if (info != null) return info.symbol
        // Fallback: use the first known currency's symbol, else $.
        return PackClientState.currencies.firstOrNull()?.symbol ?: "$"
    }

    // Probability (0-100) of each entry; entries with a negative percent share what is left of 100 equally.
    fun effectivePercents(entries: List<PackEntry>): DoubleArray {
        val fixed = entries.filter { it.percent >= 0 }.sumOf { it.percent }
        val autoN = entries.count { it.percent < 0 }
        // For example, percents 50, -1 and -1 give fixed 50 and autoEach 25, so the result is 50,
        // 25 and 25. When fixed is already 100 or more, auto entries get 0.
        val autoEach = if (autoN > 0) (100.0 - fixed).coerceAtLeast(0.0) / autoN else 0.0
        val w = entries.map { if (it.percent >= 0) it.percent else autoEach }
        val total = w.sum()
        // Returns all zeros for an empty list or a zero total.
        if (total <= 0.0) return DoubleArray(entries.size)
        // Normalizing rescales fixed percents that overshoot; for example, 80, 40 and -1 give
        // about 66.7, 33.3 and 0.
        return w.map { it / total * 100.0 }.toDoubleArray()
    }
}
