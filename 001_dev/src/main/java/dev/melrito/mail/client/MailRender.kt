/*
 * Turns reward views into icons and tooltip strings for the mail screens. Item icons are rebuilt
 * from their SNBT text once and then cached by that text until MailClient clears the cache on
 * disconnect. Currency rewards skip the cache and draw through CurrencyDisplay.
 */
package dev.melrito.mail.client

import dev.melrito.mail.ItemNbt
import dev.melrito.mail.MailRewardView
import java.util.concurrent.ConcurrentHashMap
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_310
import net.minecraft.class_332

/** Resolves a reward's display stack and its tooltip. */
@Environment(EnvType.CLIENT)
object MailRender {

    private val cache = ConcurrentHashMap<String, class_1799>()

    fun clearCache() = cache.clear()

    /** Item stack used to draw [view]; paper when it can't be resolved. */
    fun stackFor(view: MailRewardView): class_1799 {
        if (view.kind == "CURRENCY") return class_1799(class_1802.field_8695)
        if (view.iconSnbt.isBlank()) return class_1799(class_1802.field_8407)
        val cached = cache[view.iconSnbt]
        if (cached != null) return cached
        // Without field_1687 the fallback is returned but not cached, so the icon is rebuilt on a
        // later call once it exists.
        val registries = class_310.method_1551().field_1687?.method_30349() ?: return class_1799(class_1802.field_8407)
        val rebuilt = ItemNbt.deserialize(view.iconSnbt, registries)
        // An SNBT that deserializes to an empty stack caches the paper fallback, so it is not
        // retried until clearCache.
        val result = if (rebuilt.method_7960()) class_1799(class_1802.field_8407) else rebuilt
        cache[view.iconSnbt] = result
        return result
    }

    /** Tooltip text for [view]. */
    fun tooltip(view: MailRewardView): String = when (view.kind) {
        "ITEM" -> "${view.label} x${view.count}"
        "PACK" -> "${view.label} x${view.count}"
        "POKEMON" -> view.label
        "CURRENCY" -> view.text
        else -> view.label
    }

    /** Draws the reward icon (currency icon, or item) for [view] at ([x],[y]). */
    fun drawReward(context: class_332, view: MailRewardView, x: Int, y: Int) {
        if (view.kind == "CURRENCY") {
            // When CurrencyDisplay.draw returns false, the same field_8695 stack that stackFor
            // uses for currency is drawn instead.
            if (!CurrencyDisplay.draw(context, view.currencyId, x, y, 16)) {
                context.method_51427(class_1799(class_1802.field_8695), x, y)
            }
            return
        }
        val stack = stackFor(view)
        context.method_51427(stack, x, y)
        context.method_51431(class_310.method_1551().field_1772, stack, x, y)
    }
}
