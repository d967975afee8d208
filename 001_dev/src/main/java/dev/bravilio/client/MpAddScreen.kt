/*
 * Lets the player pick an inventory item or a party Pokémon and send it to the server, either as a
 * new listing or as extra stock for a listing. Each render clears and refills a list of clickable
 * rectangles while it draws the header, a scrollable grid and a form. Mouse clicks are then tested
 * against the rectangles from the last frame. Clicking a grid cell stores its slot and count in
 * fields that the form, the stepper and confirm() read. confirm() builds a JSON string, passes it
 * to MpClientState.send and returns to the parent screen.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Choose an item/Pokémon from your inventory to list (price + bundle + note). */
@Environment(EnvType.CLIENT)
class MpAddScreen(private val parent: class_437?, private val pokemonMode: Boolean, private val restockId: String = "") : class_437(class_2561.method_43470("Add Stock")) {
    /**
     * Refilled on every render in drawing order; a click runs only the first rectangle that
     * contains it.
     */
    private val hits = ArrayList<Hit>()
    /**
     * Panel rectangle, computed when the screen is set up and used by all layout math.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private val cell = 20
    private val headH = 30
    private val footH = 46

    private var selected = -1      // selected inventory/party slot, -1 when none
    private var count = 1
    /**
     * Upper bound for the stepper and "All". A grid click sets it to the stack count, or to 1 for
     * a Pokémon.
     */
    private var maxCount = 1
    private var scroll = 0
    private val priceField = MpField(0, 0, 10, 15, "0", 12)
    private val bundleField = MpField(0, 0, 10, 15, "1", 3)
    private val amountField = MpField(0, 0, 10, 15, "1", 4)

    private val noteField = MpField(0, 0, 10, 15, "โน้ตใต้ชื่อ (ไม่ใส่ก็ได้)", 48)

    // Listing to restock when the screen was not opened with a restockId
    private var existingId = ""

    // item under the cursor; its tooltip is drawn after the clipped grid
    private var status = ""
    private var hoverStack: class_1799? = null; private var hoverX = 0; private var hoverY = 0

    override fun method_25426() {
        // The panel is capped at 340x232, keeps 6 px from each screen edge and is centred. For
        // example, a 300 px wide screen gives pw=288 and px=6.
        pw = minOf(340, field_22789 - 12); ph = minOf(232, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
        // Bundle and amount go back to 1 on every setup, while price and note keep their previous
        // text.
        bundleField.text = "1"; amountField.text = "1"
        // Ask the server for the current inventory
        MpClientState.send("my_inventory", """{"key":"${MpClientState.stallKey}"}""")
    }

    /**
     * For example, pw=340 gives 320/20 = 16 columns. The floor of 1 keeps the column divisions
     * here and in drawItemGrid away from zero.
     */
    private fun cols() = maxOf(1, (pw - 20) / cell)
    private fun entries() = if (pokemonMode) MpClientState.partyItems.size else MpClientState.invItems.size
    private fun gridH() = ph - headH - footH
    /**
     * Content height minus the visible grid height. Items use whole rows: 35 items in 16 columns
     * make 3 rows of 20 px, which is 60 px. Pokémon use 22 px each.
     */
    private fun maxScroll() = maxOf(0, (if (pokemonMode) entries() * 22 else ((entries() + cols() - 1) / cols()) * cell) - gridH())

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        hits.clear(); hoverStack = null
        MpUi.drawPanel(ctx, px, py, pw, ph)
        val s = MpClientState

        // header: back arrow + title
        ctx.method_51433(field_22793, "§7‹ Back", px + 8, py + 7, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, 40, 12) { back() })
        ctx.method_25300(field_22793, if (pokemonMode) "§6Add Pokemon" else "§6Add Item", px + pw / 2, py + 7, 0xFFFFFF)

        // item grid
        val gx = px + 10; val gy = py + headH; val gh = gridH()
        if (entries() == 0) ctx.method_25300(field_22793, if (pokemonMode) "§7ไม่มี Pokemon ในทีม" else "§7กระเป๋าว่าง", px + pw / 2, gy + gh / 2 - 4, 0xFFFFFF)
        ctx.method_44379(gx, gy, px + pw - 10, gy + gh)
        // Remembers where the grid's rectangles start so that only those are trimmed below.
        val gridHitsFrom = hits.size
        if (pokemonMode) drawPartyGrid(ctx, gx, gy, gh, mouseX, mouseY) else drawItemGrid(ctx, gx, gy, gh, mouseX, mouseY)
        ctx.method_44380()
        // Trims grid rectangles to the visible band so a cell scrolled half out cannot be clicked
        // over the header or form. A cell at gy-5 with height 18 becomes top gy, height 13.
        for (k in gridHitsFrom until hits.size) {
            val h = hits[k]
            val top = maxOf(h.y, gy)
            hits[k] = Hit(h.x, top, h.w, minOf(h.y + h.h, gy + gh) - top, h.action)
        }

        // ── inline form ──
        val fy = py + ph - footH + 4
        ctx.method_25294(px + 8, fy - 3, px + pw - 8, fy - 2, 0x22FFFFFF)
        var lx = px + 10; val rowRight = px + pw - 10
        val stepW = 58
        // These local helpers advance lx, so labels and fields flow left to right in call order.
        fun label(text: String) { ctx.method_51433(field_22793, text, lx, fy + 4, 0xFFFFFF, false); lx += field_22793.method_1727(text) + 5 }
        fun field(f: MpField, w: Int) { f.x = lx; f.y = fy; f.w = w; f.render(ctx, field_22793); lx += w + 8 }
        if (restocking) {
            label("§7เติมสต็อก")
            // The amount field takes the rest of the row after leaving 58 px for the stepper plus
            // a 4 px gap, and it is never narrower than 24.
            field(amountField, maxOf(24, rowRight - stepW - 4 - lx)); stepper(ctx, lx, fy, mouseX, mouseY)
        } else {
            label("§7ราคา")
            // Leaves room for the bundle label, its 34 px field and an 8 px gap. Nothing is
            // reserved in Pokémon mode.
            val reserved = if (pokemonMode) 0 else field_22793.method_1727("§7จำนวน") + 5 + 34 + 8
            field(priceField, maxOf(30, rowRight - reserved - field_22793.method_1727(s.symbol) - 6 - lx))
            // field() already moved lx past an 8 px gap, so drawing at lx-5 puts the currency
            // symbol 3 px after the price box.
            ctx.method_51433(field_22793, "§8${s.symbol}", lx - 5, fy + 4, 0xFFFFFF, false); lx += field_22793.method_1727(s.symbol)
            if (!pokemonMode) { label("§7จำนวน"); field(bundleField, 34) }
        }
        if (selected >= 0 && !pokemonMode && !restocking) {
            noteField.x = px + 10; noteField.y = fy + 19; noteField.w = pw - 96
            noteField.render(ctx, field_22793)
        }
        val amt = amountField.text.toIntOrNull() ?: 0
        // An unparsable price becomes -1.0 and fails the check, while a price of 0 passes.
        val ready = selected >= 0 && when {
            restocking -> amt >= 1
            pokemonMode -> (priceField.text.toDoubleOrNull() ?: -1.0) >= 0
            else -> (priceField.text.toDoubleOrNull() ?: -1.0) >= 0 && (bundleField.text.toIntOrNull() ?: 0) >= 1
        }
        MpUi.button(ctx, px + pw - 78, fy + 19, 68, 18, mouseX, mouseY, MpUi.GREEN, if (restocking) "Add" else "Confirm", ready)
        // The Confirm rectangle is only added when the form is ready, so a greyed button ignores
        // clicks.
        if (ready) hits.add(Hit(px + pw - 78, fy + 19, 68, 18) { confirm() })
        if (selected < 0) ctx.method_51433(field_22793, MpUi.trimW(if (restocking) "§8เลือกไอเทมชนิดเดียวกับรายการนั้น" else "§8เลือกของที่จะขายก่อน", pw - 100), px + 10, fy + 23, 0xFFFFFF, false)

        // Drawn after the clip ends, so the tooltip is not cut off at the grid edge.
        hoverStack?.let { ctx.method_51446(field_22793, it, hoverX, hoverY) }
    }

    private fun drawItemGrid(ctx: class_332, gx: Int, gy: Int, gh: Int, mouseX: Int, mouseY: Int) {
        val s = MpClientState; val cols = cols()
        s.invItems.forEachIndexed { idx, item ->
            val cx = gx + (idx % cols) * cell; val cy = gy + (idx / cols) * cell - scroll
            // Cells entirely outside the grid are skipped and get no rectangle.
            if (cy + cell < gy || cy > gy + gh) return@forEachIndexed
            val sel = item.slot == selected
            ctx.method_25294(cx, cy, cx + cell - 2, cy + cell - 2, if (sel) 0x803FB950.toInt() else 0x33000000)
            if (sel) { ctx.method_25294(cx, cy, cx + cell - 2, cy + 1, 0xFF3FB950.toInt()); ctx.method_25294(cx, cy + cell - 3, cx + cell - 2, cy + cell - 2, 0xFF3FB950.toInt()) }
            val stack = s.stackOf(item.snbt)
            // An empty stack draws no icon and no tooltip, but the cell is still selectable.
            if (!stack.method_7960()) {
                ctx.method_51427(stack, cx + 1, cy + 1)
                ctx.method_51431(field_22793, stack.method_46651(item.count), cx + 1, cy + 1)
                if (mouseX in cx..(cx + cell - 2) && mouseY in cy..(cy + cell - 2)) { hoverStack = stack; hoverX = mouseX; hoverY = mouseY }
            }
            // Selecting a cell sets the amount to the whole stack and clears existingId.
            hits.add(Hit(cx, cy, cell - 2, cell - 2) { selected = item.slot; maxCount = item.count; count = item.count; status = ""; amountField.text = "${item.count}"; if (bundleField.text.isBlank()) bundleField.text = "1"; existingId = "" })
        }
    }

    private fun drawPartyGrid(ctx: class_332, gx: Int, gy: Int, gh: Int, mouseX: Int, mouseY: Int) {
        val s = MpClientState; val rowH = 22
        s.partyItems.forEachIndexed { idx, p ->
            val cy = gy + idx * rowH - scroll
            if (cy + rowH < gy || cy > gy + gh) return@forEachIndexed
            val w = pw - 20
            val sel = p.slot == selected
            ctx.method_25294(gx, cy, gx + w, cy + rowH - 2, if (sel) 0x803FB950.toInt() else 0x33000000)
            val stack = s.stackOf(p.snbt)
            if (!stack.method_7960()) { ctx.method_51427(stack, gx + 3, cy + 2); if (mouseX in (gx + 3)..(gx + 19) && mouseY in (cy + 2)..(cy + 18)) { hoverStack = stack; hoverX = mouseX; hoverY = mouseY } }
            ctx.method_51433(field_22793, "§f" + MpUi.trimW(p.name, w - 30), gx + 24, cy + 2, 0xFFFFFF, false)
            ctx.method_51433(field_22793, "§8" + MpUi.trimW(p.sub, w - 30), gx + 24, cy + 12, 0xFFFFFF, false)
            // A Pokémon is always one unit, so the stepper limit becomes 1.
            hits.add(Hit(gx, cy, w, rowH - 2) { selected = p.slot; maxCount = 1; count = 1; status = "" })
        }
    }

    private val restocking: Boolean get() = restockId.isNotBlank() || existingId.isNotBlank()
    /**
     * A restockId passed to the constructor wins over existingId.
     */
    private val targetId: String get() = if (restockId.isNotBlank()) restockId else existingId

    private fun stepper(ctx: class_332, x: Int, y: Int, mouseX: Int, mouseY: Int) {
        // With unparsable text, minus starts from 1 and plus starts from 0, so both end up at 1
        // after clamping.
        MpUi.button(ctx, x, y, 15, 15, mouseX, mouseY, MpUi.RED, "-"); hits.add(Hit(x, y, 15, 15) { setAmount((amountField.text.toIntOrNull() ?: 1) - 1) })
        MpUi.button(ctx, x + 17, y, 15, 15, mouseX, mouseY, MpUi.GREEN, "+"); hits.add(Hit(x + 17, y, 15, 15) { setAmount((amountField.text.toIntOrNull() ?: 0) + 1) })
        MpUi.button(ctx, x + 34, y, 24, 15, mouseX, mouseY, MpUi.GOLD, "All"); hits.add(Hit(x + 34, y, 24, 15) { setAmount(maxCount) })
    }
    /**
     * Clamps to 1..maxCount. With maxCount 64, 70 becomes 64; a maxCount of 0 still allows 1.
     */
    private fun setAmount(v: Int) { amountField.text = "${v.coerceIn(1, maxOf(1, maxCount))}" }

    private fun confirm() {
        val s = MpClientState
        // If the amount does not parse, nothing is sent and the screen stays open.
        if (restocking) { s.send("add_stock", """{"key":"${s.stallKey}","id":"$targetId","slot":$selected,"amount":${amountField.text.toIntOrNull() ?: return}}"""); back(); return }
        // An unparsable price stops here without a message, and the screen stays open.
        val price = priceField.text.toDoubleOrNull() ?: return
        if (pokemonMode) s.send("list_pokemon", """{"key":"${s.stallKey}","slot":$selected,"price":$price}""")
        else {
            val bundle = bundleField.text.toIntOrNull() ?: 1
            // Backslashes and double quotes are removed so the note cannot end the JSON string it
            // is placed in.
            val note = noteField.text.replace("\\", "").replace("\"", "")
            s.send("list_item", """{"key":"${s.stallKey}","slot":$selected,"bundle":$bundle,"amount":0,"price":$price,"note":"$note"}""")
        }
        back()
    }
    /**
     * Calls MpUi.close() first, then shows the parent screen through field_22787, if that is set.
     */
    private fun back() { MpUi.close(); field_22787?.method_1507(parent) }

    private fun fields() = listOf(priceField, bundleField, amountField, noteField)
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            var focused = false
            // Every field is offered the click. If any field takes it, the rectangles are not
            // checked.
            fields().forEach { if (it.click(mouseX, mouseY)) focused = true }
            if (focused) return true
            // Edges are inclusive. The click sound plays only when a rectangle matches.
            for (h in hits) if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) { MpUi.click(); h.action(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }
    /**
     * Each wheel unit moves 10 px. A positive vAmount lowers scroll and moves the view up, clamped
     * to 0..maxScroll().
     */
    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean { scroll = (scroll - (vAmount * 10).toInt()).coerceIn(0, maxScroll()); return true }
    override fun method_25400(chr: Char, modifiers: Int): Boolean {
        // Price accepts digits and a single dot. Rejected characters still return true, so they
        // are consumed.
        if (priceField.focused) return if (chr.isDigit() || (chr == '.' && !priceField.text.contains('.'))) priceField.charTyped(chr) else true
        if (bundleField.focused) return if (chr.isDigit()) bundleField.charTyped(chr) else true
        if (amountField.focused) return if (chr.isDigit()) amountField.charTyped(chr) else true
        if (noteField.focused) return noteField.charTyped(chr)
        return super.method_25400(chr, modifiers)
    }
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Key 256, GLFW's Escape, skips the fields and goes straight to the superclass.
        if (keyCode != 256) for (f in fields()) if (f.keyPressed(keyCode)) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }
    /**
     * Closing always goes through back(), so the parent screen is shown again.
     */
    override fun method_25419() = back()
    override fun method_25421() = false

    /**
     * Immutable rectangle plus click action. Clipping replaces entries rather than changing them.
     */
    @Environment(EnvType.CLIENT)
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
}
