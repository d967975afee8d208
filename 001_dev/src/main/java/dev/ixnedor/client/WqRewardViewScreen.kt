/*
 * Shows a quest's reward slots, read from a JSON string, as a scrollable list of rows, each with a
 * label, item icons and an optional currency amount. The rows are built once, lazily, from the
 * JSON. Each render pass clamps the shared scroll offset, draws the visible rows and turns item
 * entries into stacks through a cache. Wheel input moves the scroll offset, and either the escape
 * key or a left click on the top-left label returns to the parent screen.
 */
package dev.ixnedor.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_7923

/** Read-only reward viewer: lists the reward slots of a quest with their
 *  item stacks and currency amounts. */
@Environment(EnvType.CLIENT)
class WqRewardViewScreen(private val parent: class_437, questJson: String) :
    class_437(class_2561.method_43470("Quest Rewards")) {

    /**
     * Malformed or non-object JSON falls back to an empty object, so every lookup finds nothing
     * and the no-rewards message is shown.
     */
    private val q = try { JsonParser.parseString(questJson).asJsonObject } catch (_: Exception) { JsonObject() }
    private val pw = 380
    private val ph = 240
    /**
     * This is a getter, so the panel is re-centred on every access and follows window size
     * changes.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 22
    /**
     * Index of the first visible row; wheel input changes it without bounds, and only rendering
     * clamps it.
     */
    private var scroll = 0
    /**
     * Keeps the fractional remainder of wheel deltas so that small deltas add up to whole-row
     * steps.
     */
    private var scrollAcc = 0.0
    /**
     * Keys have the form "rowIndex/itemIndex". Rows never change once built, so a key always
     * refers to the same item JSON.
     */
    private val stackCache = HashMap<String, class_1799>()

    @Environment(EnvType.CLIENT)
    private class SlotRow(val label: String, val items: List<JsonObject>, val currency: String)

    private val rows: List<SlotRow> by lazy { buildRows() }

    /**
     * Slot keys are read in a fixed order. A missing slot, or one with no items and no positive
     * amount, adds no row, so row indices can differ from slot positions.
     */
    private fun buildRows(): List<SlotRow> {
        // These thresholds only appear in labels and default to 20 and 10 when absent.
        val pctA = q.get("pctA")?.takeIf { it.isJsonPrimitive }?.asInt ?: 20
        val pctB = q.get("pctB")?.takeIf { it.isJsonPrimitive }?.asInt ?: 10
        val defs = listOf(
            "r1" to "§6อันดับ 1", "r2" to "§eอันดับ 2", "r3" to "§eอันดับ 3",
            "r4" to "§eอันดับ 4", "r5" to "§eอันดับ 5", "r6to10" to "§bอันดับ 6-10",
            "tierA" to "§aได้ ≥$pctA%", "tierB" to "§aได้ ≥$pctB%", "tierC" to "§7ผู้ร่วม >0")
        val out = ArrayList<SlotRow>()
        for ((key, label) in defs) {
            val so = q.getAsJsonObject(key) ?: continue
            val items = so.getAsJsonArray("items")?.mapNotNull { it.takeIf { x -> x.isJsonObject }?.asJsonObject } ?: emptyList()
            val curId = so.get("currencyId")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            val amt = so.get("amount")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
            // Whole amounts print without decimals (50.0 gives "+50", 2.5 gives "+2.5"), and only
            // the text after the last colon of the id is shown. A blank id or an amount of zero or
            // less gives an empty string.
            val cur = if (curId.isNotBlank() && amt > 0.0) "§6+${if (amt % 1.0 == 0.0) amt.toLong().toString() else amt.toString()} ${curId.substringAfterLast(':')}" else ""
            if (items.isEmpty() && cur.isBlank()) continue
            out.add(SlotRow(label, items, cur))
        }
        return out
    }

    private fun stackFor(key: String, o: JsonObject): class_1799? {
        stackCache[key]?.let { return it }
        // Counts of 0 or below are shown as 1.
        val cnt = (o.get("count")?.takeIf { it.isJsonPrimitive }?.asInt ?: 1).coerceAtLeast(1)
        val snbt = o.get("itemSnbt")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        // The SNBT form needs the loaded world's registry access and is tried first; the plain
        // item id is the fallback.
        if (snbt.isNotBlank()) {
            val ra = class_310.method_1551().field_1687?.method_30349()
            if (ra != null) {
                try {
                    val s = class_1799.method_57360(ra, class_2522.method_10718(snbt))
                    // Only a present, non-empty stack is cached. Parse errors are swallowed so
                    // that the id fallback still runs.
                    if (s.isPresent && !s.get().method_7960()) { val c = s.get().method_46651(cnt); stackCache[key] = c; return c }
                } catch (_: Throwable) {}
            }
        }
        // Null results are not cached, so entries that fail to resolve are retried on every frame.
        return try {
            val rl = class_2960.method_12829(o.get("itemId")?.asString ?: "") ?: return null
            val item = class_7923.field_41178.method_10223(rl)
            // The id of the returned item must equal the requested id; otherwise the entry counts
            // as unresolvable.
            if (class_7923.field_41178.method_10221(item).toString() != rl.toString()) return null
            class_1799(item, cnt).also { stackCache[key] = it }
        } catch (_: Exception) { null }
    }

    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        val x = px; val y = py
        ctx.method_25294(x - 3, y - 3, x + pw + 3, y + ph + 3, 0x55000000)
        ctx.method_25294(x - 2, y - 2, x + pw + 2, y + ph + 2, 0x33FFFFFF)
        ctx.method_25296(x, y, x + pw, y + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
        ctx.method_25296(x, y, x + pw, y + 22, 0x3A4DA8E1, 0x004DA8E1)
        ctx.method_25294(x, y, x + pw, y + 1, 0x66FFFFFF)
        ctx.method_25294(x, y, x + 1, y + ph, 0x66FFFFFF)
        ctx.method_25303(field_22793, "§7‹ ESC", x + 8, y + 7, 0xAAAAAA)
        ctx.method_25300(field_22793, "§6รางวัลเควส", x + pw / 2, y + 7, 0xFFFFFF)
        ctx.method_25300(field_22793, "§e" + (q.get("name")?.takeIf { it.isJsonPrimitive }?.asString ?: ""), x + pw / 2, y + 22, 0xFFFFFF)

        val listTop = y + 38
        val listBottom = y + ph - 24
        // The list area is ph - 62 = 178 pixels tall, and 178 / 22 gives 8 visible rows.
        val visible = ((listBottom - listTop) / rowH).coerceAtLeast(1)
        // With 12 rows and 8 visible, scroll is limited to 0..4.
        scroll = scroll.coerceIn(0, (rows.size - visible).coerceAtLeast(0))
        var hovered: class_1799? = null
        for (i in 0 until visible) {
            val idx = i + scroll
            if (idx >= rows.size) break
            val r = rows[idx]
            val ry = listTop + i * rowH
            ctx.method_25294(x + 10, ry, x + pw - 10, ry + rowH - 2, 0x33000000)
            ctx.method_25303(field_22793, r.label, x + 14, ry + 6, 0xFFFFFF)
            var ix = x + 92
            for ((j, o) in r.items.withIndex()) {
                // Icons start at x + 92 and advance by 20, so at most 10 fit; when 13 items all
                // resolve, 10 icons are drawn followed by "+3".
                if (ix > x + pw - 90) { ctx.method_25303(field_22793, "§7+${r.items.size - j}", ix + 2, ry + 6, 0xFFFFFF); break }
                // An unresolved item is skipped without advancing ix, so it takes no space.
                val stack = stackFor("$idx/$j", o) ?: continue
                ctx.method_51427(stack, ix, ry + 2)
                ctx.method_51431(field_22793, stack, ix, ry + 2)
                // The tooltip for the hovered stack is drawn after everything else so that it
                // stays on top.
                if (mouseX in ix..(ix + 16) && mouseY in (ry + 2)..(ry + 18)) hovered = stack
                ix += 20
            }
            // The text is right-aligned 14 pixels from the panel edge using its measured width.
            if (r.currency.isNotBlank()) ctx.method_25303(field_22793, r.currency, x + pw - 14 - field_22793.method_1727(r.currency), ry + 6, 0xFFFFFF)
        }
        if (rows.isEmpty()) ctx.method_25300(field_22793, "§8เควสนี้ยังไม่ได้ตั้งรางวัล", x + pw / 2, listTop + 8, 0xFFFFFF)
        if (rows.size > visible) {
            val h = listBottom - listTop
            val sbx = x + pw - 7
            ctx.method_25294(sbx, listTop, sbx + 3, listBottom, 0x33000000)
            // For 12 rows and 8 visible, the thumb is 178 * 8 / 12 = 118 pixels tall and moves
            // through the remaining 60 pixels in 4 steps.
            val thumbH = (h * visible / rows.size).coerceAtLeast(12)
            val thumbY = listTop + (h - thumbH) * scroll / (rows.size - visible)
            ctx.method_25296(sbx, thumbY, sbx + 3, thumbY + thumbH, 0xAA66C0FF.toInt(), 0xAA1E6FB0.toInt())
        }
        ctx.method_25300(field_22793, "§8Tier % เทียบกับแต้มของอันดับ 1 · ส่งรางวัลทางเมลเมื่อเควสจบ", x + pw / 2, y + ph - 14, 0xFFFFFF)
        hovered?.let { ctx.method_51446(field_22793, it, mouseX, mouseY) }
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // toInt truncates toward zero, so two deltas of 0.5 make one step. A positive delta lowers
        // scroll, moving the list toward its first row.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll -= step; return true
    }

    override fun method_25402(mx: Double, my: Double, button: Int): Boolean {
        // The hit box covers the "‹ ESC" label drawn at x + 8, y + 7.
        if (button == 0 && mx >= px + 8 && mx <= px + 48 && my >= py + 4 && my <= py + 16) { back(); return true }
        return super.method_25402(mx, my, button)
    }

    private fun back() { WqSounds.click(); class_310.method_1551().method_1507(parent) }

    override fun method_25404(key: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW escape key code.
        if (key == 256) { back(); return true }
        return super.method_25404(key, s, m)
    }
}
