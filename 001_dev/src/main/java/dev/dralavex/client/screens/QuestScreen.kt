/*
 * Draws a centered quest panel with category tabs, a row per quest whose category matches the
 * selected tab, and a back button that reopens the parent screen. The tab and back-button
 * rectangles are rebuilt on every draw, and the click handler tests the mouse against whatever the
 * most recent draw stored. Quest data is read from ClientPassStateHolder each frame. Closing the
 * screen sends ClosePassPayload.
 */
package dev.dralavex.client.screens

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.ClosePassPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Quest list grouped by category tabs. */
@Environment(EnvType.CLIENT)
class QuestScreen(private val parent: class_437) :
    class_437(class_2561.method_43470("Quests")) {

    /**
     * Order here sets tab order left to right and hit-test order; entries are compared with each
     * quest's category string.
     */
    private val cats  = listOf("DAILY", "WEEKLY", "SEASON_FREE", "SEASON_PREMIUM")
    private val labels = mapOf("DAILY" to "Daily", "WEEKLY" to "Weekly", "SEASON_FREE" to "Season", "SEASON_PREMIUM" to "Premium")
    private var selected = "DAILY"

    private val panelW = 380
    private val panelH = 230
    private var panelX = 0
    private var panelY = 0

    private val tabRects  = HashMap<String, IntArray>()
    private var backRect  = intArrayOf(0, 0, 0, 0)

    /**
     * With panelW 380 and four tabs, tabW = 352 / 4 = 88, so tabs start at panelX+14, +102, +190
     * and +278 and are each 86 wide.
     */
    private fun layout() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        tabRects.clear()
        val tabW = (panelW - 28) / cats.size
        cats.forEachIndexed { i, c -> tabRects[c] = intArrayOf(panelX + 14 + i * tabW, panelY + 30, tabW - 2, 18) }
        // The back button is centered: 380 / 2 - 35 = 155 from panelX, 70 wide.
        backRect = intArrayOf(panelX + panelW / 2 - 35, panelY + panelH - 26, 70, 18)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        // Layout runs before any drawing, so the panel and stored rectangles follow the current
        // width and height.
        layout()
        val tr = field_22793

        Ui.panel(context, panelX, panelY, panelW, panelH)

        // Title
        context.method_27535(tr, Ui.colorize("§6§lQuests"), panelX + 14, panelY + 12, 0xFFFFFF)

        // Tab buttons
        cats.forEach { c ->
            val r = tabRects[c]!!
            val accent = if (c == selected) 0xEE3478D8.toInt() else 0xDD2C66C4.toInt()
            Ui.button(context, tr, r[0], r[1], r[2], r[3], (if (c == selected) "§f" else "§7") + labels[c], mouseX, mouseY, accent)
        }
        Ui.sep(context, panelX + 12, panelY + 52, panelX + panelW - 12)

        // Quest rows
        val quests = ClientPassStateHolder.state.quests.filter { it.category == selected }
        var y = panelY + 60
        if (quests.isEmpty()) {
            context.method_27535(tr, Ui.colorize("§7ยังไม่มีเควสในหมวดนี้"), panelX + 16, y, 0xFFFFFF)
        } else {
            for (q in quests) {
                // Rows begin at panelY+60 and step 24, so at most six fit (the last at +180); the
                // next would be at +204, past +190, and the loop stops.
                if (y > panelY + panelH - 40) break
                val done = q.claimed || q.progress >= q.amount
                // A premium lock outranks completion in the prefix.
                val prefix = when { q.premiumLocked -> "§c🔒 "; done -> "§a✔ "; else -> "§f" }
                context.method_27535(tr, Ui.colorize(prefix + q.name), panelX + 16, y, 0xFFFFFF)
                val info = "§7${q.progress}/${q.amount}  §b+${q.xp}"
                // The progress text is right-aligned by subtracting its measured width from the
                // right margin.
                context.method_27535(tr, Ui.colorize(info), panelX + panelW - 16 - tr.method_27525(Ui.colorize(info)), y, 0xFFFFFF)
                // progress bar
                val bx = panelX + 16; val by = y + 11; val bw = panelW - 32; val bh = 4
                context.method_25294(bx, by, bx + bw, by + bh, 0xFF2A2A3A.toInt())
                // Zero amount yields an empty bar instead of dividing by zero; progress 7 of 5
                // clamps to a full bar.
                val frac = if (q.amount > 0) (q.progress.toFloat() / q.amount).coerceIn(0f, 1f) else 0f
                context.method_25294(bx, by, bx + (bw * frac).toInt(), by + bh, if (done) 0xFF46C25A.toInt() else 0xFFFFD700.toInt())
                y += 24
            }
        }

        Ui.button(context, tr, backRect[0], backRect[1], backRect[2], backRect[3], "§fBack", mouseX, mouseY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            for (c in cats) {
                val r = tabRects[c] ?: continue
                // Edges are inclusive; tabs are checked before the back button.
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    PassSounds.click(); selected = c; return true
                }
            }
            if (mouseX >= backRect[0] && mouseX <= backRect[0] + backRect[2] &&
                mouseY >= backRect[1] && mouseY <= backRect[1] + backRect[3]) {
                PassSounds.click(); field_22787?.method_1507(parent); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu()
        // The payload is sent before the superclass close runs.
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }

    override fun method_25421() = false
}
