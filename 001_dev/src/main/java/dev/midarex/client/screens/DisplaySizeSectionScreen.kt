/*
 * Lets the user set each displayed tier's display scale between 0.1 and 5.0 with a per-row slider,
 * plus a Reset button on each row and a Back button to the parent screen. Init works out the
 * layout from the screen size, and render and the mouse handlers share it through the row, track
 * and reset rectangles. A click on a track writes the value and stores the tier in dragging; later
 * drags keep writing to that tier until a left release clears it. Values go straight into the
 * shared client config object.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import dev.midarex.config.RarityTier
import dev.midarex.config.TierSettings
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import kotlin.math.roundToInt

/**
 * GUI: ขนาดที่แสดงรายระดับ (0.1x–5.0x) — คลิกหรือลาก slider ของแต่ละแถว
 *
 * อ่าน/เขียน [dev.midarex.config.TierSettings.displayScale] ตรง ๆ
 */
@Environment(EnvType.CLIENT)
class DisplaySizeSectionScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Display Size")) {

    private val panelW = 360
    private val panelH = 268

    /** ค่าต่ำสุด/สูงสุดของ slider. */
    private val minV = 0.1
    private val maxV = 5.0

    private var px = 0
    private var py = 0
    private var trackX = 0          // ปลายซ้ายของแถบ slider
    private val trackW = 150
    private val rowH = 30
    private var rowTop = 0

    /**
     * Read once at construction; a tier's index in this list fixes its row position.
     */
    private val tiers = RarityTier.getDisplayed()

    /**
     * Filled in init for every tier; render and click use getValue, which throws for a tier with
     * no entry.
     */
    private val resetRects = HashMap<RarityTier, IntArray>()

    private var bBack = IntArray(4)

    /** tier ที่กำลังลาก slider อยู่. */
    private var dragging: RarityTier? = null

    /**
     * Inserts TierSettings with the tier's default rate the first time a tier is looked up, so
     * even drawing the screen adds missing entries to the config map.
     */
    private fun settings(t: RarityTier) =
        ClientBannerConfig.config.tiers.getOrPut(t.id) { TierSettings(t.defaultRate) }

    private fun rowY(i: Int) = rowTop + i * rowH

    /** พื้นที่แถบ slider ของแถวที่ i (x, y, w, h). */
    private fun trackRect(i: Int) = intArrayOf(trackX, rowY(i) + 8, trackW, 14)

    /** ตำแหน่ง x ของ thumb สำหรับค่า v. */
    private fun thumbX(v: Double) =
        trackX + (((v - minV) / (maxV - minV)) * trackW).toInt()

    /** แปลง x ของเมาส์เป็นค่า slider ปัดทีละ 0.1. */
    private fun valueFromX(mx: Double): Double {
        // Clamps to the track ends, then rounds to one decimal: for mx = trackX + 30, frac is 0.2,
        // and 0.1 + 0.98 = 1.08 becomes 1.1.
        val frac = ((mx - trackX) / trackW).coerceIn(0.0, 1.0)
        return ((minV + frac * (maxV - minV)) * 10).roundToInt() / 10.0
    }

    override fun method_25426() {
        px = (this.field_22789 - panelW) / 2
        py = (this.field_22790 - panelH) / 2
        trackX = px + 86
        rowTop = py + 40

        resetRects.clear()
        tiers.forEachIndexed { i, t ->
            resetRects[t] = intArrayOf(px + panelW - 14 - 48, rowY(i) + 5, 48, 16)
        }

        bBack = intArrayOf(px + 16, py + panelH - 24, 70, 18)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(
            this.field_22793, Ui.colorize("§6§lDisplay Size §7(0.1x - 5.0x)"), px + panelW / 2, py + 12, 0xFFFFFF
        )
        Ui.sep(c, px + 16, py + 28, px + panelW - 16)

        tiers.forEachIndexed { i, t ->
            val y = rowY(i)
            // Out-of-range stored values are clamped only for drawing; the config keeps them as
            // they are.
            val v = settings(t).displayScale.coerceIn(minV, maxV)

            c.method_27535(this.field_22793, Ui.colorize("§f${t.display}"), px + 14, y + 9, 0xFFFFFF)

            // แถบ slider + thumb
            val tr = trackRect(i)
            val lineY = tr[1] + tr[3] / 2
            c.method_25294(trackX, lineY - 1, trackX + trackW, lineY + 1, 0x33FFFFFF)   // เส้นพื้น
            // Maps the value linearly onto the track and truncates: 1.0 gives (0.9 / 4.9) * 150 =
            // 27.55, so the thumb sits 27 px right of trackX.
            val tx = thumbX(v)
            // This ARGB literal is outside Int range, so Kotlin types it as Long and it needs
            // toInt.
            c.method_25294(trackX, lineY - 1, tx, lineY + 1, 0xFF55AAFF.toInt())        // ส่วนที่เติมแล้ว
            c.method_25294(
                tx - 2, tr[1], tx + 3, tr[1] + tr[3], 0xFFFFFFFF.toInt()        // thumb dot
            )
            Ui.border(c, tx - 2, tr[1], 5, tr[3], 0x55FFFFFF)

            // ค่าตัวเลข
            c.method_27535(
                this.field_22793,
                Ui.colorize("§b" + fmt(v) + "x"),
                trackX + trackW + 8, y + 9, 0xFFFFFF,
            )

            Ui.button(c, this.field_22793, resetRects.getValue(t), "§7Reset", mouseX, mouseY)
        }

        c.method_27535(
            this.field_22793,
            Ui.colorize("§81.0x = ขนาดปัจจุบันของมอด • กด Save ในเมนูหลักเพื่อใช้งาน"),
            px + 16, py + panelH - 40, 0x888888,
        )

        Ui.button(c, this.field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    /** 1 → "1.0", 1.5 → "1.5" (จำนวนเต็มแสดง .0 ต่อท้ายเสมอ). */
    private fun fmt(v: Double): String =
        if (v == v.toLong().toDouble()) "${v.toLong()}.0" else v.toString()

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            tiers.forEachIndexed { i, t ->
                if (Ui.hit(trackRect(i), mx, my)) {
                    // In each row the track is tested before Reset, and the loop returns on the
                    // first hit; the track and reset rectangles do not overlap horizontally.
                    settings(t).displayScale = valueFromX(mx)
                    dragging = t
                    return true
                }
                if (Ui.hit(resetRects.getValue(t), mx, my)) {
                    // Reset always sets 1.0, not the tier's default rate.
                    settings(t).displayScale = 1.0
                    return true
                }
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25403(mx: Double, my: Double, b: Int, dx: Double, dy: Double): Boolean {
        // Does not check the button, and any x position works because valueFromX clamps, so
        // dragging past the track end pins the value at 0.1 or 5.0.
        dragging?.let {
            settings(it).displayScale = valueFromX(mx)
            return true
        }
        return super.method_25403(mx, my, b, dx, dy)
    }

    override fun method_25406(mx: Double, my: Double, b: Int): Boolean {
        // Only a left release ends the drag, matching the left press that starts it.
        if (b == 0) dragging = null
        return super.method_25406(mx, my, b)
    }

    /**
     * Returning false means the screen does not ask the game to pause while it is open.
     */
    override fun method_25421() = false
}
