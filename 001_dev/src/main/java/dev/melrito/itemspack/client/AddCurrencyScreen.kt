/*
 * Lets the user pick a currency and either one amount or a min/max range with an optional percent,
 * then sends an "addcurrency" EditAction for packId and returns to the parent screen. The layout
 * method centres a fixed W×H panel and creates either one amount field or the min, max and percent
 * fields, depending on random. Each render recomputes hoveredCur and hovAdd, and the click handler
 * acts on those values, so a click follows the hover state of the last drawn frame. The wheel
 * handler changes scroll, and every render clamps it again.
 */
package dev.melrito.itemspack.client

import dev.melrito.itemspack.CurrencyInfo
import dev.melrito.itemspack.EditAction
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * หน้าเพิ่มเงิน (fixed หรือ random): เลือกสกุลจาก Impactor browser + จำนวน (หรือ min/max + %).
 *
 * ส่ง EditAction type "addcurrency": currencyId, currencyAmount, currencyMin, currencyMax, packPercent
 */
@Environment(EnvType.CLIENT)
class AddCurrencyScreen(
    private val parent: class_437,
    private val packId: String,
    private val random: Boolean,
) : class_437(class_2561.method_43470("Add Currency")) {

    /**
     * Read through on every access, so the list can change between frames; an index saved during a
     * render is checked against the current list before it is used.
     */
    private val currencies: List<CurrencyInfo> get() = PackClientState.currencies
    /**
     * Set to the first currency only while blank, so running the layout method again keeps the
     * user's choice; with no currencies it stays empty.
     */
    private var selectedId = ""
    private var scroll = 0
    /**
     * Holds the fractional part of wheel movement left over between calls.
     */
    private var scrollAcc = 0.0

    private var amountField: class_342? = null
    private var minField: class_342? = null
    private var maxField: class_342? = null
    private var percentField: class_342? = null

    private var px = 0; private var py = 0

    override fun method_25426() {
        super.method_25426()
        // Centres the panel; for example, a 1000-wide window gives px = (1000 - 340) / 2 = 330.
        px = (field_22789 - W) / 2; py = (field_22790 - H) / 2
        if (selectedId.isBlank()) selectedId = currencies.firstOrNull()?.id ?: ""
        // The right column starts after the list at px + 14 + 140 + 14 = px + 168, and each field
        // sits 50 pixels further right, beside a label that the render draws 4 pixels lower.
        val rx = px + PAD + LIST_W + PAD
        if (random) {
            minField = field(rx + 50, py + PAD + 30, "0"); maxField = field(rx + 50, py + PAD + 52, "0")
        } else {
            amountField = field(rx + 50, py + PAD + 30, "0")
        }
        if (random) {
            // Starts with no text, so an untouched field fails to parse and the percent is sent as
            // -1.0.
            percentField = class_342(field_22793, rx + 50, py + PAD + 74, 70, 16, class_2561.method_43470("")).apply {
                method_47404(class_2561.method_43470("§7auto")); method_37063(this)
            }
        }
    }

    private fun field(x: Int, y: Int, init: String) = class_342(field_22793, x, y, 80, 16, class_2561.method_43470("")).apply {
        method_1852(init); method_37063(this)
    }

    override fun method_25420(g: class_332, mx: Int, my: Int, dt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(g: class_332, mx: Int, my: Int, dt: Float) {
        super.method_25420(g, mx, my, dt)
        PackUi.drawPanel(g, px, py, W, H, 0x3AC040FF, 0)
        g.method_25300(field_22793, "§b+ Add Currency", px + W / 2, py + PAD - 8, 0xFFFFFF)

        // รายการสกุล
        g.method_25303(field_22793, "§7Currency:", px + PAD, py + PAD + 12, 0xAAAAAA)
        hoveredCur = -1
        val listY = py + PAD + 26
        val rows = ROWS
        if (currencies.isEmpty()) g.method_25303(field_22793, "§c(ไม่มี Impactor)", px + PAD, listY, 0xFF5555)
        // Clamped here as well as in the wheel handler because the list may shrink; for example,
        // 10 currencies and 6 rows allow scroll values 0..4.
        scroll = scroll.coerceIn(0, (currencies.size - rows).coerceAtLeast(0))
        for (i in 0 until rows) {
            val idx = i + scroll; if (idx >= currencies.size) break
            val c = currencies[idx]; val ry = listY + i * RH
            // Both range ends are inclusive, so the pixel line shared by two rows matches both,
            // and the later row wins hoveredCur.
            val hover = mx in (px + PAD)..(px + PAD + LIST_W) && my in ry..(ry + RH)
            if (hover) hoveredCur = idx
            val sel = c.id == selectedId
            if (sel || hover) g.method_25294(px + PAD, ry, px + PAD + LIST_W, ry + RH, if (sel) 0x66FFFFFF else 0x33FFFFFF)
            // Shows the symbol and the part of the id after its first colon; an id with no colon
            // is shown whole.
            g.method_25303(field_22793, (if (sel) "§a" else "§f") + "${c.symbol} §7${c.id.substringAfter(':')}", px + PAD + 2, ry + 3, 0xFFFFFF)
        }

        // ฟิลด์ค่าเงิน (ขวา)
        val rx = px + PAD + LIST_W + PAD
        if (random) {
            g.method_25303(field_22793, "§7Min:", rx, py + PAD + 34, 0xAAAAAA)
            g.method_25303(field_22793, "§7Max:", rx, py + PAD + 56, 0xAAAAAA)
            g.method_25303(field_22793, "§7Percent:", rx, py + PAD + 78, 0xAAAAAA)
        } else {
            g.method_25303(field_22793, "§7Amount:", rx, py + PAD + 34, 0xAAAAAA)
        }

        // The button's result is kept in hovAdd, which alone decides whether a left click sends
        // the action.
        hovAdd = PackUi.button(g, px + PAD, py + H - PAD - 22, W - PAD * 2, 22, mx, my, 0xDD33DD55.toInt(), 0xFF55FF77.toInt(), "§fAdd")
        super.method_25394(g, mx, my, dt)
    }

    private var hovAdd = false
    private var hoveredCur = -1

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        val maxScroll = (currencies.size - ROWS).coerceAtLeast(0)
        scrollAcc += v
        // toInt truncates toward zero, so small wheel deltas move nothing until their sum passes
        // 1; for example, 0.4, 0.8 and then 1.2 give a step of 1 and keep 0.2.
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive delta lowers scroll toward the start of the list; when every row fits, the
        // delta is still accumulated but the event goes to the superclass.
        if (maxScroll > 0) { scroll = (scroll - step).coerceIn(0, maxScroll); return true }
        return super.method_25401(mx, my, h, v)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // Row selection is checked before the Add button, and a click on a row stops there.
            if (hoveredCur in currencies.indices) { selectedId = currencies[hoveredCur].id; return true }
            if (hovAdd) {
                // Percent is clamped to 0.01..100, so "250" sends 100; empty or unparseable text
                // sends -1.0, and so does every fixed-amount add.
                val pct = if (random) percentField?.method_1882()?.toDoubleOrNull()?.coerceIn(0.01, 100.0) ?: -1.0 else -1.0
                val action = if (random) {
                    // Unparseable min or max text becomes 0.0, and amount carries the same value
                    // as minAmount.
                    val lo = minField?.method_1882()?.toDoubleOrNull() ?: 0.0
                    val hi = maxField?.method_1882()?.toDoubleOrNull() ?: 0.0
                    EditAction(
                        "addcurrency", packId, percent = pct, currencyId = selectedId,
                        amount = lo,
                        minAmount = lo,
                        maxAmount = hi,
                    )
                } else {
                    // A fixed amount is sent as amount, minAmount and maxAmount alike, so the
                    // range holds a single value.
                    val amt = amountField?.method_1882()?.toDoubleOrNull() ?: 0.0
                    EditAction(
                        "addcurrency", packId, percent = -1.0, currencyId = selectedId,
                        amount = amt,
                        minAmount = amt,
                        maxAmount = amt,
                    )
                }
                // The screen returns to the parent right after sending and does not wait for any
                // reply.
                ItemsPackClientNet.sendEdit(action)
                class_310.method_1551().method_1507(parent)
                return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key code 256 returns to the parent instead of using the default key handling.
        if (k == 256) { class_310.method_1551().method_1507(parent); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false

    companion object {
        const val W = 340
        const val H = 200
        const val PAD = 14
        const val LIST_W = 140
        const val ROWS = 6
        const val RH = 14
    }
}
