/*
 * Shows an edit panel for one reward entry in the client-side gacha config and writes every change
 * straight into that config. The entry is looked up again by gacha index and pool index on each
 * use, and the screen closes itself once that lookup fails. Text fields save on every keystroke
 * through their change callbacks. Buttons are plain rectangles that the init method lays out, the
 * render method draws and the click handler hit-tests. Delete and Back both return to the parent
 * screen.
 */
package dev.garbevan.client.screens

import dev.garbevan.client.ClientGacha
import dev.garbevan.config.RewardEntry
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * Screen แก้ไขรายการใน pool เดี่ยว.
 * - Pokemon: shiny + minPerfectIv
 * - Item: count
 * - shared: chance%
 */
@Environment(EnvType.CLIENT)
class EntryEditScreen(
    private val parent: class_437,
    private val gachaIdx: Int,
    private val entryIdx: Int
) : class_437(class_2561.method_43470("Entry")) {

    private val panelW = 300
    private val panelH = 190
    private var px = 0
    private var py = 0

    private lateinit var chanceF: class_342
    private var shinyF: class_342? = null
    private var countF: class_342? = null

    /**
     * Each button rectangle is stored as x, y, width, height. It is filled in method_25426 and
     * read by both drawing and Ui.hit, so init must run before either.
     */
    private var bIvMinus = IntArray(4)
    private var bIvPlus = IntArray(4)
    private var bDelete = IntArray(4)
    private var bBack = IntArray(4)

    /**
     * Resolving by index on every call, rather than holding the entry, gives null when the gacha
     * or the entry no longer exists.
     */
    private fun entry(): RewardEntry? =
        ClientGacha.config.gachas.getOrNull(gachaIdx)?.pool?.getOrNull(entryIdx)

    override fun method_25426() {
        val e = entry() ?: run { method_25419(); return }
        // Centres the panel. For example, a 400-wide screen gives px = (400 - 300) / 2 = 50.
        px = (this.field_22789 - panelW) / 2
        py = (this.field_22790 - panelH) / 2

        // chance; blank or invalid input is stored as -1 (auto)
        chanceF = class_342(this.field_22793, px + 16, py + 44, panelW - 32, 16, class_2561.method_43470("")).apply {
            method_1880(12)
            // A stored chance below zero is shown as an empty field, and blank input maps back to
            // -1, so the two conversions round-trip.
            method_1852(if (e.chance >= 0) fmt(e.chance) else "")
            // Worked examples: "150" is stored as 100.0, "abc" as -1.0 and "" as -1.0.
            method_1863 { s ->
                ClientGacha.config.gachas.getOrNull(gachaIdx)
                    ?.pool?.getOrNull(entryIdx)?.let { g ->
                        g.chance = if (s.isBlank()) -1.0
                        else s.toDoubleOrNull()?.coerceIn(0.0, 100.0) ?: -1.0
                    }
            }
        }
        method_37063(chanceF)

        // pokemon extras
        bIvMinus = intArrayOf(px + 16, py + 92, 20, 18)
        // The plus button sits 60 px right of minus, and the IV value is drawn centred at px + 56,
        // between the two buttons.
        bIvPlus = intArrayOf(px + 16 + 60, py + 92, 20, 18)
        if (e.type == "pokemon") {
            val f = class_342(this.field_22793, px + panelW - 16 - 120, py + 92, 120, 16, class_2561.method_43470("")).apply {
                method_1880(12)
                method_1852(fmt(e.shinyChance))
                // Unlike the chance field, input that does not parse is ignored here, so the last
                // valid shiny value stays in the config.
                method_1863 { s ->
                    s.toDoubleOrNull()?.let { v ->
                        ClientGacha.config.gachas.getOrNull(gachaIdx)
                            ?.pool?.getOrNull(entryIdx)?.let { g ->
                                g.shinyChance = v.coerceIn(0.0, 100.0)
                            }
                    }
                }
            }
            method_37063(f)
            shinyF = f
        } else {
            val f = class_342(this.field_22793, px + 16, py + 92, 120, 16, class_2561.method_43470("")).apply {
                method_1880(4)
                method_1852(e.count.toString())
                // The count is clamped to 1..6400. Typing "0" stores 1, and non-numeric text
                // leaves the count unchanged.
                method_1863 { s ->
                    s.toIntOrNull()?.let { v ->
                        ClientGacha.config.gachas.getOrNull(gachaIdx)
                            ?.pool?.getOrNull(entryIdx)?.let { g ->
                                g.count = v.coerceIn(1, 6400)
                            }
                    }
                }
            }
            method_37063(f)
            countF = f
        }

        // bottom: delete + back
        bDelete = intArrayOf(px + 16, py + panelH - 26, 90, 18)
        bBack = intArrayOf(px + panelW - 16 - 70, py + panelH - 26, 70, 18)
    }

    override fun method_25420(c: class_332, mx: Int, my: Int, dt: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mx: Int, my: Int, dt: Float) {
        // Draws the background before the panel, and super.method_25394 runs last so the text
        // fields render on top of it.
        super.method_25420(c, mx, my, dt)
        Ui.panel(c, px, py, panelW, panelH)
        // This lookup comes after the panel is drawn, so a deleted entry closes the screen instead
        // of drawing stale values.
        val e = entry() ?: run { method_25419(); return }
        val title = if (e.type == "pokemon") "§dโปเกม่อน: §f${e.species}" else "§aไอเทม"
        c.method_27534(field_22793, Ui.colorize("§6§lแก้ไขรางวัล §7— $title"), px + panelW / 2, py + 12, 0xFFFFFF)
        Ui.sep(c, px + 16, py + 28, px + panelW - 16)

        c.method_27535(field_22793, Ui.colorize("§7โอกาสออก % (เว้นว่าง = auto แบ่งให้ครบ 100):"),
            px + 16, py + 32, 0xAAAAAA)

        if (e.type == "pokemon") {
            c.method_27535(field_22793, Ui.colorize("§7Min Perfect IV:"), px + 16, py + 78, 0xAAAAAA)
            Ui.button(c, field_22793, bIvMinus, "§c\u2212", mx, my)
            c.method_27534(field_22793, Ui.colorize("§f${e.minPerfectIv}"), px + 16 + 40, py + 96, 0xFFFFFF)
            Ui.button(c, field_22793, bIvPlus, "§a+", mx, my)
            c.method_27535(field_22793, Ui.colorize("§7Shiny % (เต็ม 100):"), px + panelW - 16 - 120, py + 78, 0xAAAAAA)
        } else {
            c.method_27535(field_22793, Ui.colorize("§7จำนวนไอเทม (count):"), px + 16, py + 78, 0xAAAAAA)
        }

        Ui.button(c, field_22793, bDelete, "§cลบรางวัลนี้", mx, my, 0xCC5A1A1A.toInt())
        Ui.button(c, field_22793, bBack, "§7‹ Back", mx, my)

        super.method_25394(c, mx, my, dt)
    }

    /**
     * Whole numbers print without a fraction, so 5.0 becomes "5" while 2.5 stays "2.5".
     */
    private fun fmt(w: Double): String =
        if (w == w.toLong().toDouble()) w.toLong().toString() else w.toString()

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            // Only the left button (0) is handled here, and every other click falls through to the
            // default handling.
            val e = entry() ?: return super.method_25402(mx, my, b)
            if (e.type == "pokemon") {
                // The IV count is kept within 0..6, so clicking minus at 0 or plus at 6 leaves it
                // unchanged but still consumes the click.
                if (Ui.hit(bIvMinus, mx, my)) { e.minPerfectIv = (e.minPerfectIv - 1).coerceIn(0, 6); return true }
                if (Ui.hit(bIvPlus, mx, my)) { e.minPerfectIv = (e.minPerfectIv + 1).coerceIn(0, 6); return true }
            }
            if (Ui.hit(bDelete, mx, my)) {
                // After the entry is removed, entryIdx no longer points at it, so the screen
                // switches to the parent straight away.
                ClientGacha.config.gachas.getOrNull(gachaIdx)?.pool?.removeAt(entryIdx)
                field_22787?.method_1507(parent)
                return true
            }
            if (Ui.hit(bBack, mx, my)) {
                field_22787?.method_1507(parent)
                return true
            }
        }
        return super.method_25402(mx, my, b)
    }

    override fun method_25421(): Boolean = false
}
