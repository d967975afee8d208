/*
 * Presents a searchable list of every registered item except air and hands the chosen item ids to
 * the onPick callback. The item index is built once in the companion object and cached for the
 * process, and refresh filters it by the placeable flag and the current query into results, capped
 * at 200. Rendering and click handling derive row positions from the same listY, rowH and
 * scrollOffset values, so the Add buttons drawn match the ones hit-tested. Typing resets
 * scrolling, the wheel moves scrollOffset in whole rows, and key 256 returns to parent.
 */
package dev.veltanix.client

import dev.elvirix.client.ImageUi
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_7923

/**
 * หน้าค้นหาไอเทม — ค้นจากชื่อที่แสดงและ/หรือ id แบบ live
 * เลือกแล้วคืนรายการ **id** (`namespace:path`)
 */
@Environment(EnvType.CLIENT)
class ItemPickerScreen(
    private val parent: class_437?,
    private val title: String,
    private val placeableOnly: Boolean,
    private val allowAddAll: Boolean,
    private val onPick: (List<String>) -> Unit,
) : class_437(class_2561.method_43470("Item Picker")) {

    private var searchField: class_342? = null
    private var query = ""
    /**
     * Each pair holds the stack drawn for a row and the id handed to onPick; only refresh fills
     * it.
     */
    private var results: List<Pair<class_1799, String>> = emptyList()
    private var scrollOffset = 0
    /**
     * Holds the fractional wheel delta that has not yet added up to a whole-row step.
     */
    private var scrollAcc = 0.0
    private val pw = 440
    private val ph = 282
    /**
     * Centres the panel in the screen's current size on every read, so the layout follows resizes
     * without being recomputed.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val rowH = 22
    private val maxVisible = 8
    private val listY get() = py + 52
    private val botY get() = py + ph - 26

    override fun method_25426() {
        super.method_25426()
        val field = class_342(
            field_22793, px + 16, py + 28, pw - 32, 16, class_2561.method_43470("")
        ).apply {
            method_1880(64)
            // query outlives the field, so when method_25426 runs again the new field is seeded
            // with the last search and refresh reproduces the same results.
            method_1852(query)
            // Each edit restarts at the top, since the old offset may point past the new, shorter
            // results.
            method_1863 { query = it; scrollOffset = 0; refresh() }
        }
        method_37063(field)
        method_48265(field)
        searchField = field
        refresh()
    }

    private fun refresh() {
        // Only the query is lowercased here; names are already stored lowercased in Entry, and ids
        // are matched against the lowered query as they are.
        val q = query.trim().lowercase()
        results = all()
            .asSequence()
            .filter { !placeableOnly || it.placeable }
            .filter { q.isEmpty() || it.nameLower.contains(q) || it.id.contains(q) }
            .take(200)
            .map { it.stack to it.id }
            .toList()
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        ImageUi.panel(context, px, py, pw, ph)
        context.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        context.method_25300(field_22793, "§b🔎 $title", px + pw / 2, py + 7, 0xFFFFFF)

        if (results.isEmpty()) {
            context.method_25300(
                field_22793, "§7ไม่พบไอเทม — ลองพิมพ์ชื่ออื่น", px + pw / 2, listY + 40, 0xFFFFFF,
            )
        }
        // Highest offset that still fills all 8 rows: 20 results give 12, and 5 results give 0.
        val max = (results.size - maxVisible).coerceAtLeast(0)
        // Clamped on every frame because results can shrink between frames after a new search.
        scrollOffset = scrollOffset.coerceIn(0, max)

        for (i in 0 until maxVisible) {
            val idx = i + scrollOffset
            if (idx >= results.size) break
            val (stack, id) = results[idx]
            // Rows step 24 pixels (22 tall plus a 2 gap), so row 3 sits at listY + 72;
            // method_25402 uses the same formula.
            val ry = listY + i * (rowH + 2)
            val hov = ImageUi.hit(px + 12, ry, pw - 24, rowH, mouseX, mouseY)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            context.method_25296(px + 12, ry, px + pw - 12, ry + rowH, bg, ImageUi.darker(bg))

            context.method_51427(stack, px + 16, ry + 3)

            val display = stack.method_7964().string
            // Names over 28 characters keep 27 and add an ellipsis, so the shortened name is 28
            // characters long.
            val shortName = if (display.length > 28) display.take(27) + "…" else display
            context.method_25303(field_22793, "§f$shortName", px + 38, ry + 3, 0xFFFFFF)
            val shortId = if (id.length > 34) id.take(33) + "…" else id
            context.method_25303(field_22793, "§8$shortId", px + 38, ry + 13, 0xFFFFFF)

            ImageUi.btn(
                context, field_22793, px + pw - 66, ry + 3, 50, 16, "§aAdd",
                0x99225522.toInt(), 0xCC44AA44.toInt(), mouseX, mouseY,
            )
        }

        context.method_25303(
            field_22793,
            "§7ผล: §f${results.size}${if (results.size >= 200) "+" else ""}",
            px + 16, py + ph - 44, 0xFFFFFF,
        )

        // Add All is shown only for a non-blank query, so the unfiltered list cannot be added at
        // once; method_25402 repeats this test and rectangle, and the two must stay in step.
        if (allowAddAll && results.isNotEmpty() && query.isNotBlank()) {
            ImageUi.btn(
                context, field_22793, px + pw - 190, botY, 174, 18,
                "§eAdd All Results (${results.size})",
                0x99553311.toInt(), 0xCCAA6622.toInt(), mouseX, mouseY,
            )
        }
        // Called last, so whatever the base draws lands over the panel and rows.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val max = (results.size - maxVisible).coerceAtLeast(0)
        // A positive v scrolls up. Three deltas of 0.4 give accumulators of 0.4, 0.8 and 1.2; only
        // the third yields step 1, leaving about 0.2, and scrollOffset drops by one.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, max)
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()

        for (i in 0 until maxVisible) {
            val idx = i + scrollOffset
            if (idx >= results.size) break
            val ry = listY + i * (rowH + 2)
            // Only the Add button of a visible row reacts, not the whole row, and it picks the
            // result at idx.
            if (ImageUi.hit(px + pw - 66, ry + 3, 50, 16, mx, my)) {
                onPick(listOf(results[idx].second)); return true
            }
        }
        if (allowAddAll && results.isNotEmpty() && query.isNotBlank() &&
            ImageUi.hit(px + pw - 190, botY, 174, 18, mx, my)
        ) {
            onPick(results.map { it.second }); return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // 256 is the GLFW escape key; it reopens parent, which may be null, without picking
        // anything.
        if (k == 256) {
            class_310.method_1551().method_1507(parent); return true
        }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false

    companion object {
        /** id/stack/ชื่อตัวพิมพ์เล็ก/placeable — index ครั้งเดียวแล้ว cache ตลอดอายุโปรเซส */
        private class Entry(
            val stack: class_1799,
            val id: String,
            val nameLower: String,
            val placeable: Boolean,
        )

        /**
         * Shared by every instance of the screen; stays null until all() first runs.
         */
        private var allItems: List<Entry>? = null

        /**
         * Block items always count; other items count only by their id path, e.g.
         * "minecraft:oak_boat" ends with "_boat" and "minecraft:chest_minecart" ends with
         * "minecart".
         */
        private fun placeableId(id: String, item: class_1792): Boolean = when {
            item is class_1747 -> true
            else -> {
                val p = id.substringAfterLast(':')
                p == "armor_stand" || p == "item_frame" || p == "glow_item_frame" ||
                    p == "painting" || p.endsWith("_boat") || p.endsWith("_raft") ||
                    p.endsWith("minecart")
            }
        }

        private fun all(): List<Entry> {
            if (allItems == null) {
                // Walks the item registry once; display names are read and lowercased at this
                // point and reused afterwards.
                allItems = class_7923.field_41178.mapNotNull { item ->
                    val id = class_7923.field_41178.method_10221(item).toString()
                    // Air is skipped, so it never appears in results.
                    if (id == "minecraft:air") return@mapNotNull null
                    val stack = item.method_7854()
                    val name = stack.method_7964().string.lowercase()
                    Entry(stack, id, name, placeableId(id, item))
                }
            }
            return allItems!!
        }
    }
}
