/*
 * Draws a centered admin menu panel with six labeled buttons and a Back button, and routes left
 * clicks to the matching child screen. layout rebuilds the button rectangles on every render, and
 * the click handler tests against those same arrays, so clicks match what was last drawn. Each
 * child screen receives this screen as its parent, while Back reopens the screen passed in.
 * Closing plays a sound and sends ClosePassPayload before the default close.
 */
package dev.dralavex.client.screens

import dev.dralavex.network.ClosePassPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Admin Mode main menu. */
@Environment(EnvType.CLIENT)
class AdminModeScreen(private val parent: class_437) : class_437(class_2561.method_43470("Admin Mode")) {

    private val panelW = 240; private val panelH = 256
    private var panelX = 0; private var panelY = 0

    /**
     * The list order sets the button order from top to bottom. Each label must equal a branch in
     * the click handler's when; otherwise clicking it only plays the sound and returns true.
     */
    private val items = listOf("Rewards", "XP", "Quests", "Settings", "Players", "History")
    private val rects = ArrayList<IntArray>()
    private var backRect = IntArray(4)

    private fun layout() {
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2
        rects.clear()
        var y = panelY + 40
        // Rows are spaced 30 apart and are 24 pixels tall, so the sixth row starts at panelY + 190
        // and ends at 214, clear of Back at panelY + 230.
        for (i in items.indices) { rects.add(intArrayOf(panelX + 30, y, panelW - 60, 24)); y += 30 }
        backRect = intArrayOf(panelX + panelW / 2 - 35, panelY + panelH - 26, 70, 18)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        layout()
        val tr = field_22793
        Ui.panel(context, panelX, panelY, panelW, panelH)
        context.method_27534(tr, Ui.colorize("§6§lAdmin Mode"), panelX + panelW / 2, panelY + 14, 0xFFFFFF)
        Ui.sep(context, panelX + 12, panelY + 30, panelX + panelW - 12)
        items.forEachIndexed { i, label ->
            val r = rects[i]; Ui.button(context, tr, r[0], r[1], r[2], r[3], "§f$label", mouseX, mouseY, 0xEE3478D8.toInt())
        }
        Ui.button(context, tr, backRect[0], backRect[1], backRect[2], backRect[3], "§7Back", mouseX, mouseY)
    }

    override fun method_25421(): Boolean = false

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            rects.forEachIndexed { i, r ->
                if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    PassSounds.click()
                    when (items[i]) {
                        "Rewards" -> field_22787?.method_1507(RewardSettingScreen(this))
                        "XP"      -> field_22787?.method_1507(AdminXpScreen(this))
                        "Quests"  -> field_22787?.method_1507(AdminQuestScreen(this))
                        "Settings"-> field_22787?.method_1507(AdminSettingsScreen(this))
                        "Players" -> field_22787?.method_1507(PlayersScreen(this))
                        "History" -> field_22787?.method_1507(AdminHistoryScreen(this))
                    }
                    return true
                }
            }
            // Back calls method_1507 directly instead of method_25419, so this path skips
            // closeMenu and ClosePassPayload.
            if (mouseX >= backRect[0] && mouseX <= backRect[0] + backRect[2] && mouseY >= backRect[1] && mouseY <= backRect[1] + backRect[3]) {
                PassSounds.click(); field_22787?.method_1507(parent); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu(); ClientPlayNetworking.send(ClosePassPayload()); super.method_25419()
    }
}
