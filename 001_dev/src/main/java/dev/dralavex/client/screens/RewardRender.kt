package dev.dralavex.client.screens

import dev.dralavex.network.ClientRewardView
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Reward icon, label and tooltip rendering shared by the reward setting and
 * edit screens. Item and Pokemon rewards are drawn through the normal GUI item
 * renderer inside a scaled transform; the PokeDollar coin is a texture drawn
 * inside the same kind of transform.
 */
@Environment(EnvType.CLIENT)
object RewardRender {

    private val POKEDOLLAR = class_2960.method_60655("dralavex", "textures/gui/pokedollar.png")

    private val cache = HashMap<String, class_1799>()

    private fun decode(nbt: String): class_1799? {
        if (nbt.isBlank()) return null
        cache[nbt]?.let { return it }
        return try {
            val registries = class_310.method_1551().field_1687?.method_30349() ?: return null
            val tag = class_2522.method_10718(nbt)
            val stack = class_1799.method_57360(registries, tag).orElse(null)?.takeIf { !it.method_7960() }
            if (stack != null) cache[nbt] = stack
            stack
        } catch (e: Exception) {
            null
        }
    }

    /** Draws the reward visual centered in the box. @return true if drawn. */
    fun draw(c: class_332, view: ClientRewardView, x: Int, y: Int, w: Int, h: Int): Boolean {
        val tr = class_310.method_1551().field_1772
        val iconCenterX = x + w / 2
        val iconTop = y + 1
        val centered: String? = when (view.type) {
            "ITEM" -> {
                val stack = decode(view.itemNbt) ?: return false
                stack.method_7939(view.amount.coerceAtLeast(1))
                drawScaledIcon(c, stack, null, iconCenterX, iconTop, 1.3f)
                if (stack.method_7947() > 1) drawCount(c, tr, stack.method_7947(), iconCenterX, iconTop, 1.3f)
                stack.method_7964().string
            }
            "MONEY" -> {
                drawScaledIcon(c, null, POKEDOLLAR, iconCenterX, iconTop + 1, 1.25f)
                formatMoney(view.moneyAmount)
            }
            "POKEMON" -> {
                val stack = decode(view.pokemonIconNbt) ?: return false
                drawScaledIcon(c, stack, null, iconCenterX, iconTop, 1.4f)
                view.display.ifBlank { view.species.replaceFirstChar { it.uppercase() } }
            }
            else -> return false // COMMAND / unknown: caller draws the text row
        }
        if (centered != null) {
            // Solid name strip at the very bottom so the label stays clear of the icon/count.
            c.method_25294(x, y + h - 8, x + w, y + h, 0xAA000000.toInt())
            smallCentered(c, tr, "§f" + Ui.trimEllipsis(tr, centered, ((w - 2) / 0.75f).toInt()),
                iconCenterX, y + h - 7, 0.75f)
        }
        return true
    }

    // Draws an item or texture at scaled size, top-centered at the given point,
    // via the transform stack.
    private fun drawScaledIcon(c: class_332, item: class_1799?, tex: class_2960?, centerX: Int, top: Int, scale: Float) {
        val size = 16f * scale
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((centerX - size / 2).toDouble(), top.toDouble(), 0.0)
        m.method_22905(scale, scale, 1f)
        if (item != null) {
            c.method_51427(item, 0, 0)
        } else if (tex != null) {
            c.method_25290(tex, 0, 0, 0f, 0f, 16, 16, 16, 16)
        }
        m.method_22909()
    }

    private fun drawCount(c: class_332, tr: class_327, count: Int, centerX: Int, top: Int, iconScale: Float) {
        val size = 16f * iconScale
        val txt = count.toString()
        val cs = 0.85f
        val w = tr.method_1727(txt) * cs
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((centerX + size / 2 - w).toDouble(), (top + size - 7).toDouble(), 250.0)
        m.method_22905(cs, cs, 1f)
        c.method_51433(tr, txt, 0, 0, 0xFFFFFF, true)
        m.method_22909()
    }

    // Shadowed micro-text, scaled down via the transform stack.
    private fun smallCentered(c: class_332, tr: class_327, text: String, cx: Int, y: Int, scale: Float) {
        val txt = Ui.colorize(text)
        val w = tr.method_27525(txt) * scale
        val m = c.method_51448()
        m.method_22903()
        m.method_22904((cx - w / 2).toDouble(), y.toDouble(), 250.0)
        m.method_22905(scale, scale, 1f)
        c.method_27535(tr, txt, 0, 0, 0xFFFFFF)
        m.method_22909()
    }

    /** Tooltip lines for a reward (richer than the cell label). */
    fun tooltip(view: ClientRewardView): List<class_2561> = when (view.type) {
        "ITEM" -> {
            val st = decode(view.itemNbt)
            listOf(if (st != null) st.method_7964() else Ui.colorize(view.display.ifBlank { "Item" }),
                Ui.colorize("§7Amount: §f" + view.amount))
        }
        "MONEY" -> listOf(Ui.colorize("§e" + formatMoney(view.moneyAmount) + " §7" + view.currency.substringAfter(':')))
        "POKEMON" -> listOf(Ui.colorize("§f" + view.display.ifBlank {
            view.species.replaceFirstChar { it.uppercase() } } + " §7Lv." + view.level),
            Ui.colorize("§7Shiny = " + (if (view.shiny) "§a✔" else "§7✘") + "   §7IV = §f" + view.minIv))
        "COMMAND" -> listOf(Ui.colorize("§f" + view.display.ifBlank { "Reward" }))
        else -> emptyList()
    }

    private fun formatMoney(v: Long): String = "%,d".format(v)
}
