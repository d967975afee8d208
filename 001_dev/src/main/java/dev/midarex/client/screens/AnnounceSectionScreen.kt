/*
 * Edits the announcement part of the shared client banner config in place. Grid toggles add or
 * remove rarity tier ids in the broadcast set, and three text fields rewrite the roll, guarantee
 * and re-roll messages. Init derives every rectangle from the screen size, and render and the
 * click handler reuse those same rectangles. Back only switches to the parent screen and sends
 * nothing.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import dev.midarex.config.RarityTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/** Config → Announcements — decide roll visibility by rarity and edit the roll/pity/re-roll messages. */
@Environment(EnvType.CLIENT)
class AnnounceSectionScreen(private val parent: class_437) : class_437(class_2561.method_43470("Announcements")) {
    private val panelW = 340
    private val panelH = 256
    private var px = 0
    private var py = 0
    /**
     * Each tier paired with its rectangle as x, y, width, height, rebuilt on every init.
     */
    private val tierBtns = mutableListOf<Pair<RarityTier, IntArray>>()
    private var bBack = IntArray(4)
    private var rollF: class_342? = null
    private var pityF: class_342? = null
    private var rerollF: class_342? = null

    /**
     * Spans the panel width less 16 px margins. Max length is set before the text so initial
     * values up to 256 characters survive instead of being cut to the widget's default limit. The
     * listener is attached after setText so loading the initial value writes nothing back.
     */
    private fun field(y: Int, initial: String, onChange: (String) -> Unit): class_342 {
        val f = class_342(field_22793, px + 16, y, panelW - 32, 16, class_2561.method_43470(""))
        f.method_1880(256); f.method_1852(initial)
        f.method_1863(onChange); method_37063(f)
        return f
    }

    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        // Init runs again after a resize, so clearing keeps rectangles from the old layout from
        // piling up.
        tierBtns.clear()
        // 3-col grid of toggle buttons, one per rarity tier
        val gw = 100; val gh = 16; val cols = 3; val gapX = 4; val gapY = 3
        // Three 100-wide columns with 4 px gaps give 308, so gx = px + (340 - 308) / 2 = px + 16;
        // tier index 4 sits at col 1, row 1, i.e. x = gx + 104, y = gy + 19.
        val gridW = cols * gw + (cols - 1) * gapX
        val gx = px + (panelW - gridW) / 2; val gy = py + 44
        RarityTier.entries.forEachIndexed { i, t ->
            val col = i % cols; val row = i / cols
            val rect = intArrayOf(gx + col * (gw + gapX), gy + row * (gh + gapY), gw, gh)
            tierBtns.add(t to rect)
        }

        val ann = ClientBannerConfig.config.announce
        // Listeners write into the config on every keystroke; each field sits 12 px below its
        // label drawn in render (106/118, 144/156, 182/194).
        rollF = field(py + 118, ann.rollMessage) { ann.rollMessage = it }
        pityF = field(py + 156, ann.pityMessage) { ann.pityMessage = it }
        rerollF = field(py + 194, ann.rerollMessage) { ann.rerollMessage = it }
        bBack = intArrayOf(px + 16, py + panelH - 24, 70, 18)
    }

    override fun method_25420(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        val ann = ClientBannerConfig.config.announce
        c.method_27534(field_22793, Ui.colorize("§6§lAnnouncements"), px + panelW / 2, py + 12, 0xFFFFFF)
        Ui.sep(c, px + 16, py + 26, px + panelW - 16)

        c.method_27535(field_22793, Ui.colorize("§7Broadcast these tiers (others = private to roller):"),
            px + 16, py + 32, 0xAAAAAA)
        for ((t, b) in tierBtns) {
            val sel = ann.tiers.contains(t.id)
            Ui.button(c, field_22793, b, (if (sel) "§a● " else "§7○ ") + t.display, mouseX, mouseY,
                0xCC1F4D1F.toInt(), sel)
        }

        c.method_27535(field_22793, Ui.colorize("§7Roll message §8{player} {tier} {species}"),
            px + 16, py + 106, 0xAAAAAA)
        c.method_27535(field_22793, Ui.colorize("§7Guarantee message (always broadcast)"),
            px + 16, py + 144, 0xAAAAAA)
        c.method_27535(field_22793, Ui.colorize("§7Re-roll message (on the hourly refresh)"),
            px + 16, py + 182, 0xAAAAAA)
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
        super.method_25394(c, mouseX, mouseY, delta)
    }

    override fun method_25402(mx: Double, my: Double, b: Int): Boolean {
        if (b == 0) {
            val ann = ClientBannerConfig.config.announce
            for ((t, rect) in tierBtns) if (Ui.hit(rect, mx, my)) {
                // Clicking a tier flips its id in or out of the set and stops at the first
                // matching rectangle.
                if (ann.tiers.contains(t.id)) ann.tiers.remove(t.id) else ann.tiers.add(t.id)
                return true
            }
            if (Ui.hit(bBack, mx, my)) { field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, b)
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    override fun method_25421(): Boolean = false
}
