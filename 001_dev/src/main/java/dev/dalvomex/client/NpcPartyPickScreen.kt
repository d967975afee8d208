/*
 * Shows a panel listing each party member from NpcTradeData.party as a row and checks it against
 * the wanted trade entry with failsFor. Each draw rebuilds the clickable rectangles in hits, so a
 * click only reaches rows from the latest frame. A matching row calls onPick with its slot and
 * then returns to the parent screen. A failing row shows its reason in red at the right edge and
 * gets no click area. method_25426 sets the panel geometry from the window size, and the draw
 * reads it.
 */
package dev.dalvomex.client

import java.util.Locale
import kotlin.math.max
import kotlin.math.min

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Lets the player pick a usable party slot; unusable slots are greyed with a reason. */
@Environment(EnvType.CLIENT)
class NpcPartyPickScreen(
    private val parent: class_437,
    private val want: NpcTradeEntryDto,
    private val onPick: (Int) -> Unit,
) : class_437(class_2561.method_43470("Pick Pokemon")) {

    private val hits = ArrayList<Hit>()
    /**
     * Panel rectangle is at most 320 by 200 and leaves at least 6 pixels on each side. For a
     * window 300 wide: pw = 288 and px = 6.
     */
    private var px = 0; private var py = 0; private var pw = 0; private var ph = 0
    private var hoverLines: List<class_2561>? = null; private var hoverX = 0; private var hoverY = 0

    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    override fun method_25426() {
        pw = min(320, field_22789 - 12); ph = min(200, field_22790 - 12)
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Clearing first stops rows and tooltips from the previous frame from staying clickable or
        // visible.
        hits.clear(); hoverLines = null
        npcPanel(ctx, px, py, pw, ph)
        ctx.method_51433(field_22793, "§7‹ Back", px + 8, py + 8, 0xFFFFFF, false)
        hits.add(Hit(px + 6, py + 5, 44, 13) { method_25419() })
        ctx.method_25300(field_22793, "§fเลือก Pokemon ที่จะใช้แลก", px + pw / 2, py + 8, 0xFFFFFF)

        var y = py + 24
        // The species gets its first letter uppercased, and the level suffix appears only when the
        // wanted level is above 1.
        npcSection(ctx, px + 8, y, "§7ต้องการ §f${want.species.replaceFirstChar { it.uppercase(Locale.ROOT) }}" +
                if (want.level > 1) " §7Lv.${want.level}+" else "", 0xFFE1A04D.toInt()); y += 16

        val team = NpcTradeData.party
        if (team.isEmpty()) {
            ctx.method_25300(field_22793, "§7ไม่มี Pokemon ในทีม", px + pw / 2, py + ph / 2, 0xFFFFFF)
        }
        for (p in team) {
            val why = p.failsFor(want)
            val ok = why == null
            // Only usable rows highlight, and a row spans y through y + 20 inclusive.
            val hov = ok && mouseX in (px + 8)..(px + pw - 8) && mouseY in y..(y + 20)
            npcCard(ctx, px + 8, y, pw - 16, 20, hov, accent = if (ok) 0xFF3FB950.toInt() else 0xFF4A4A55.toInt())
            val icon = NpcTradeData.stackOf(p.icon)
            val tx = px + 33
            if (!icon.method_7960()) {
                ctx.method_51427(icon, px + 13, y + 2)
                // The tooltip triggers only over the 16-pixel icon and is drawn after every row,
                // so it sits on top of them.
                if (mouseX in (px + 13)..(px + 29) && mouseY in (y + 2)..(y + 18)) {
                    hoverLines = p.card(); hoverX = mouseX; hoverY = mouseY
                }
            }
            if (!ok) {
                val tag = "§c$why"
                ctx.method_51433(field_22793, tag, px + pw - 12 - field_22793.method_1727(tag), y + 6, 0xFFFFFF, false)
                // reserve room for the tag so the name does not overlap it
                val rw = field_22793.method_1727(tag) + 8
                ctx.method_51433(field_22793, "§8" +
                        trimW(p.display.ifBlank { p.species }, max(20, px + pw - 12 - rw - tx)),
                    tx, y + 6, 0xFFFFFF, false)
            } else {
                // onPick runs before the screen closes and receives the party slot rather than the
                // row index.
                hits.add(Hit(px + 8, y, pw - 16, 20) { onPick(p.slot); method_25419() })
                ctx.method_51433(field_22793, "§f" + trimW(p.display.ifBlank { p.species }, max(20, px + pw - 12 - tx)),
                    tx, y + 6, 0xFFFFFF, false)
            }
            y += 22
        }
        hoverLines?.let { ctx.method_51434(field_22793, it, hoverX, hoverY) }
    }

    /**
     * Drops characters from the end until the text plus an ellipsis fits, so if nothing fits only
     * the ellipsis is returned.
     */
    private fun trimW(s: String, maxW: Int): String {
        if (field_22793.method_1727(s) <= maxW) return s
        var cur = s
        while (cur.isNotEmpty() && field_22793.method_1727(cur + "…") > maxW) cur = cur.dropLast(1)
        return cur + "…"
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Only the left button is handled, and the first hit in list order consumes the click.
            for (h in hits) if (mouseX in h.x.toDouble()..(h.x + h.w).toDouble() &&
                mouseY in h.y.toDouble()..(h.y + h.h).toDouble()) { NpcSounds.click(); h.action(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() { NpcSounds.close(); class_310.method_1551().method_1507(parent) }
    override fun method_25421() = false
}
