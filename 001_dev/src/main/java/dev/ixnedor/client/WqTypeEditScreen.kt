/*
 * Lets the player pick which of 18 fixed type names a quest accepts, using a grid of toggle tiles.
 * The starting selection comes from the parent screen's q, and leaving the screen writes it back
 * there. Each frame, rendering clears and refills a list of clickable rectangles that the mouse
 * handler then tests. Back, Done and key code 256 all leave through the same method, which saves
 * before it switches screens.
 */
package dev.ixnedor.client

import com.google.gson.JsonArray
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Screen for editing a quest's **Type Filter**. Every Pokémon type is a clickable tile;
 * toggled tiles turn green with a ✔. While the quest *type* is FISHING, only the types in
 * the client view's fishable types can be selected (the rest are greyed out).
 *
 * Empty selection = any type. The selection is written to [parent]'s quest JSON when leaving.
 */
@Environment(EnvType.CLIENT)
class WqTypeEditScreen(private val parent: WqQuestEditScreen) : class_437(class_2561.method_43470("Type Filter")) {

    private val types = listOf(
        "normal", "fire", "water", "electric", "grass", "ice", "fighting", "poison",
        "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy",
    )

    /**
     * Elements that are not strings are skipped through runCatching, and names are lowercased.
     * Names not in types are dropped, and the LinkedHashSet removes duplicates while keeping
     * order, so ["Fire","fire","x"] becomes {fire}.
     */
    private val selected: MutableSet<String> = run {
        val out = LinkedHashSet<String>()
        parent.q.getAsJsonArray("typeFilter")?.forEach { el ->
            runCatching { el.asString }.getOrNull()?.lowercase()?.let { n -> if (n in types) out += n }
        }
        out
    }

    /**
     * This is true only when type is a primitive equal to "FISHING". A missing or non-primitive
     * type compares as "".
     */
    private val fishingOnly: Boolean = (parent.q.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: "") == "FISHING"
    /**
     * If the fishable list is empty, every type stays usable. A selected type outside allowed
     * stays selected but has no tile hit, so it cannot be turned off.
     */
    private val allowed: Set<String> = if (fishingOnly) {
        ClientWqState.view.fishableTypes.map { it.lowercase() }.toSet().ifEmpty { types.toSet() }
    } else
        types.toSet()

    private val pw = 360; private val ph = 210
    /**
     * These are getters, so the panel recenters whenever the screen size changes.
     */
    private val px get() = (field_22789 - pw) / 2; private val py get() = (field_22790 - ph) / 2
    override fun method_25421() = false

    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()
    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        /**
         * Only the left button is handled, and the first rectangle that contains the point wins.
         * Edges are inclusive, matching the hover checks in rendering.
         */
        if (button == 0) for (h in hits.toList()) if (mx >= h.x && mx <= h.x + h.w && my >= h.y && my <= h.y + h.h) {
            WqSounds.click(); h.action(); return true
        }
        return super.method_25402(mx, my, button)
    }
    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        if (k == 256) { back(); return true }; return super.method_25404(k, s, m)
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Clearing first means only rectangles drawn this frame can be clicked.
        hits.clear()
        super.method_25394(ctx, mouseX, mouseY, delta)
        val x = px; val y = py
        ctx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF); ctx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        val tr = field_22793
        ctx.method_25303(tr, "§7‹ Back", x + 8, y + 7, 0xAAAAAA)
        hits += Hit(x + 8, y + 4, 40, 12) { back() }
        ctx.method_25300(tr, "§6เลือกธาตุ §7(ว่าง = ทุกธาตุ · เลือกได้หลายอัน)", x + pw / 2, y + 7, 0xFFFFFF)

        val cols = 3; val bw = 106; val bh = 18; val gap = 6
        // 3*106 + 2*6 = 330, so gridX sits 15 pixels inside the 360-wide panel. The 18 types fill
        // 6 rows, 24 pixels apart.
        val gridW = cols * bw + (cols - 1) * gap
        val gridX = x + (pw - gridW) / 2; val gridY = y + 28
        types.forEachIndexed { i, t ->
            val col = i % cols; val row = i / cols
            val bx = gridX + col * (bw + gap); val byy = gridY + row * (bh + gap)
            val usable = t in allowed
            val on = t in selected
            val hov = usable && mouseX in bx..(bx + bw) && mouseY in byy..(byy + bh)
            val base = when {
                !usable -> 0x55151820
                on -> 0xCC1EA64C.toInt()
                else -> 0xAA22324E.toInt()
            }
            // A tile that is not hovered is dimmed to 80%. Its gradient then runs down to darker's
            // default of 66% of that colour.
            val colr = if (hov) base else darker(base, 0.8f)
            ctx.method_25296(bx, byy, bx + bw, byy + bh, colr, darker(colr))
            ctx.method_25294(bx, byy, bx + bw, byy + 1, if (hov) 0x88FFFFFF.toInt() else 0x44FFFFFF)
            val label = when {
                !usable -> "§8${capitalize(t)}"
                on -> "§a✔ §f${capitalize(t)}"
                else -> "§f${capitalize(t)}"
            }
            ctx.method_25300(tr, label, bx + bw / 2, byy + (bh - tr.field_2000) / 2, 0xFFFFFF)
            // add returns false when the type is already present, so the same click removes it.
            if (usable) hits += Hit(bx, byy, bw, bh) { if (!selected.add(t)) selected.remove(t) }
        }

        if (fishingOnly) ctx.method_25303(tr, "§8สีเทา = ไม่มีตัวไหนตกได้", x + 14, y + ph - 34, 0x777777)
        // selection summary
        val sum = if (selected.isEmpty()) "ทุกธาตุ" else if (selected.size <= 4) selected.joinToString(", ") else "${selected.size} ธาตุ"
        ctx.method_25303(tr, "§eเลือกแล้ว: §f$sum", x + 14, y + ph - 21, 0xFFFFFF)
        val dx = x + pw - 110; val dy = y + ph - 26
        val h = mouseX in dx..(dx + 96) && mouseY in dy..(dy + 16)
        val db = if (h) 0xEE342AB8.toInt() else darker(0xEE342AB8.toInt(), 0.8f)
        ctx.method_25296(dx, dy, dx + 96, dy + 16, db, darker(db))
        ctx.method_25294(dx, dy, dx + 96, dy + 1, if (h) 0x88FFFFFF.toInt() else 0x44FFFFFF)
        ctx.method_25300(tr, "§fDone", dx + 48, dy + 4, 0xFFFFFF)
        hits += Hit(dx, dy, 96, 16) { back() }
    }

    private fun back() {
        // typeFilter is always replaced, even with an empty array, which means any type.
        val arr = JsonArray(); selected.forEach { arr.add(it) }; parent.q.add("typeFilter", arr)
        WqSounds.click(); class_310.method_1551().method_1507(parent)
    }

    /**
     * Alpha is kept while each RGB channel is scaled and truncated. For example, 0xAA22324E at 0.8
     * gives 0xAA1B283E.
     */
    private fun darker(c: Int, f: Float = 0.66f): Int = ((c ushr 24 and 0xff) shl 24) or
        ((((c ushr 16 and 0xff) * f).toInt()) shl 16) or
        ((((c ushr 8 and 0xff) * f).toInt()) shl 8) or (((c and 0xff) * f).toInt())

    private fun capitalize(s: String) = if (s.isEmpty()) s else s[0].uppercase() + s.substring(1)
}
