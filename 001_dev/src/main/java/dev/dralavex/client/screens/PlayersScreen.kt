/*
 * Shows a two-column player list read from ClientPassStateHolder.adminPlayers: every player on the
 * left and those with premium set on the right. method_25426 centers the panel, places the Back
 * button and sends a "list_players" request. Each render reads whatever list has arrived and shows
 * "Loading…" while it is empty. A single scroll offset drives both columns and is clamped against
 * the full list, so the shorter premium column can run out of rows first.
 */
package dev.dralavex.client.screens

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.AdminActionPayload
import dev.dralavex.network.ClientPlayerRow
import dev.dralavex.network.ClosePassPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Two-column player list: left = all players, right = premium pass owners. */
@Environment(EnvType.CLIENT)
class PlayersScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Players")) {

    private val panelW = 420
    private val panelH = 230
    private var panelX = 0
    private var panelY = 0
    private var scroll = 0
    private var scrollAcc = 0.0
    private val rowH = 12

    /**
     * Holds x, y, width and height of the Back button; it stays all zeros until method_25426 lays
     * it out.
     */
    private var backRect = intArrayOf(0, 0, 0, 0)

    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        backRect = intArrayOf(panelX + panelW / 2 - 35, panelY + panelH - 24, 70, 18)
        // Request the player list from the server
        ClientPlayNetworking.send(AdminActionPayload("list_players", ""))
    }

    /**
     * With panelH 230 this gives (230 - 90) / 12 = 11 rows, and never fewer than 1.
     */
    private fun visibleRows() = ((panelH - 90) / rowH).coerceAtLeast(1)

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793

        val all = ClientPassStateHolder.adminPlayers
        val premium = all.filter { it.premium }

        // Title
        context.method_27534(tr, Ui.colorize("§6§lPlayers §7(${all.size})"), panelX + panelW / 2, panelY + 12, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 26, panelX + panelW - 12)

        // Column headers
        val colL = panelX + 16
        val colR = panelX + panelW / 2 + 8
        val divX = panelX + panelW / 2
        context.method_25294(divX, panelY + 34, divX + 1, panelY + panelH - 30, 0x44FFFFFF)
        context.method_27535(tr, Ui.colorize("§bAll Players"), colL, panelY + 32, 0xFFFFFF)
        context.method_27535(tr, Ui.colorize("§6Premium Pass"), colR, panelY + 32, 0xFFFFFF)

        val rows = visibleRows()
        fun drawCol(list: List<ClientPlayerRow>, x: Int, y0: Int, rightX: Int) {
            var y = y0
            for (i in scroll until scroll + rows) {
                // Rows past the end of a list stop that column early rather than leaving gaps,
                // which matters for the shorter premium list at the shared offset.
                val row = list.getOrNull(i) ?: break
                context.method_27535(tr, Ui.colorize("§7${i+1}. §f${row.name}"), x, y, 0xFFFFFF)
                val lv = "§eLv ${row.level}"
                // Right-aligns the level by subtracting its rendered width from the column's right
                // edge.
                context.method_27535(tr, Ui.colorize(lv), rightX - tr.method_27525(Ui.colorize(lv)), y, 0xFFFFFF)
                y += rowH
            }
        }
        drawCol(all, colL, panelY + 48, panelX + panelW / 2 - 16)
        drawCol(premium, colR, panelY + 48, panelX + panelW - 16)

        if (all.isEmpty()) context.method_27535(tr, Ui.colorize("§7Loading…"), colL, panelY + 48, 0xFFFFFF)

        Ui.button(context, tr, backRect[0], backRect[1], backRect[2], backRect[3], "§7Back", mouseX, mouseY)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        val max = ClientPassStateHolder.adminPlayers.size
        // Fractional wheel deltas build up until they reach a whole row. For example, three deltas
        // of 0.4 give 0.4, 0.8, then 1.2, which scrolls one row and keeps 0.2.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Positive deltas move toward the top. With 20 players and 11 visible rows, scroll stays
        // within 0..9.
        scroll = (scroll - step).coerceIn(0, (max - visibleRows()).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        // Inclusive hit test against backRect, using its width and height.
        if (mouseX >= backRect[0] && mouseX <= backRect[0] + backRect[2] &&
            mouseY >= backRect[1] && mouseY <= backRect[1] + backRect[3]) {
            PassSounds.click()
            field_22787?.method_1507(parent); return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Plays the close sound and sends ClosePassPayload to the server before the normal close.
     */
    override fun method_25419() {
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }

    override fun method_25421() = false
}
