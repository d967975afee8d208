/*
 * Acts as the hub of the banner config, laying out eight category buttons in a column plus a
 * Save/Cancel row. A left click opens the matching section screen with this menu as parent, so
 * that section's Back returns here. Render and the click handler reuse the rectangles set in init.
 * Save calls ClientBannerConfig.sendSave and closes; Cancel only closes.
 */
package dev.midarex.client.screens

import dev.midarex.client.ClientBannerConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Main menu: a hub that opens the per-config-category screens. */
@Environment(EnvType.CLIENT)
class BannerMenuScreen : class_437(class_2561.method_43470("Banner Config")) {
    private val panelW = 240
    private val panelH = 280
    private var px = 0
    private var py = 0
    private var bGeneral = IntArray(4)
    private var bRates = IntArray(4)
    private var bDisplay = IntArray(4)
    private var bPity = IntArray(4)
    private var bAnnounce = IntArray(4)
    private var bTicket = IntArray(4)
    private var bHistory = IntArray(4)
    private var bPityStat = IntArray(4)
    private var bSave = IntArray(4)
    private var bCancel = IntArray(4)

    override fun method_25426() {
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        // Buttons are 20 high on a 24 px pitch from py + 36, so the eighth (Pity Standings) starts
        // at py + 204. The extra 28 step puts the Save/Cancel row at py + 232, ending at py + 252
        // inside the 280-high panel.
        val bx = px + 16; val bw = panelW - 32; val bh = 20; var y = py + 36
        bGeneral = intArrayOf(bx, y, bw, bh); y += 24
        bRates = intArrayOf(bx, y, bw, bh); y += 24
        bDisplay = intArrayOf(bx, y, bw, bh); y += 24
        bPity = intArrayOf(bx, y, bw, bh); y += 24
        bAnnounce = intArrayOf(bx, y, bw, bh); y += 24
        bTicket = intArrayOf(bx, y, bw, bh); y += 24
        bHistory = intArrayOf(bx, y, bw, bh); y += 24
        bPityStat = intArrayOf(bx, y, bw, bh); y += 28   // pity standings
        // Save and Cancel split the 208 px width (240 - 32): each is 208 / 2 - 3 = 101 wide, and
        // Cancel starts at bx + 107, leaving a 6 px gap.
        bSave = intArrayOf(bx, y, (bw / 2) - 3, bh)
        bCancel = intArrayOf(bx + bw / 2 + 3, y, (bw / 2) - 3, bh)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lBanner Config"), px + panelW / 2, py + 14, 0xFFFFFF)
        Ui.sep(c, px + 16, py + 28, px + panelW - 16)

        Ui.button(c, field_22793, bGeneral, "§fGeneral", mouseX, mouseY)
        Ui.button(c, field_22793, bRates, "§fRates / Shiny / IV", mouseX, mouseY)
        Ui.button(c, field_22793, bDisplay, "§fDisplay Size", mouseX, mouseY)
        Ui.button(c, field_22793, bPity, "§fPity / Guarantee", mouseX, mouseY)
        Ui.button(c, field_22793, bAnnounce, "§fAnnouncements", mouseX, mouseY)
        Ui.button(c, field_22793, bTicket, "§fTicket (Poké Materializer)", mouseX, mouseY)
        Ui.button(c, field_22793, bHistory, "§fHistory", mouseX, mouseY)
        Ui.button(c, field_22793, bPityStat, "§fPity Standings", mouseX, mouseY)

        Ui.button(c, field_22793, bSave, "§aSave & Close", mouseX, mouseY, 0xCC1F4D1F.toInt())
        Ui.button(c, field_22793, bCancel, "§7Cancel", mouseX, mouseY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled; checks run in order and the first hit consumes the
        // click, while anything else falls through to the base screen.
        if (button == 0) {
            if (Ui.hit(bGeneral, mouseX, mouseY)) { field_22787?.method_1507(GeneralSectionScreen(this)); return true }
            if (Ui.hit(bRates, mouseX, mouseY)) { field_22787?.method_1507(RatesSectionScreen(this)); return true }
            if (Ui.hit(bDisplay, mouseX, mouseY)) { field_22787?.method_1507(DisplaySizeSectionScreen(this)); return true }
            if (Ui.hit(bPity, mouseX, mouseY)) { field_22787?.method_1507(PitySectionScreen(this)); return true }
            if (Ui.hit(bAnnounce, mouseX, mouseY)) { field_22787?.method_1507(AnnounceSectionScreen(this)); return true }
            if (Ui.hit(bTicket, mouseX, mouseY)) { field_22787?.method_1507(TicketSectionScreen(this)); return true }
            if (Ui.hit(bHistory, mouseX, mouseY)) { field_22787?.method_1507(HistorySectionScreen(this)); return true }
            if (Ui.hit(bPityStat, mouseX, mouseY)) { field_22787?.method_1507(PityStatusScreen(this)); return true }
            // The announcements screen writes into the config object as you type, so Cancel, which
            // only closes, leaves such edits in memory unsent rather than undoing them.
            if (Ui.hit(bSave, mouseX, mouseY)) { ClientBannerConfig.sendSave(); method_25419(); return true }
            if (Ui.hit(bCancel, mouseX, mouseY)) { method_25419(); return true }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Returning false keeps the game running while the menu is open.
     */
    override fun method_25421(): Boolean = false
}
