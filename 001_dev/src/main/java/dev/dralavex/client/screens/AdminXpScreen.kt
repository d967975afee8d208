/*
 * Shows a panel for editing the rank win and lose values and the catch and defeat XP of each tier,
 * filled from ClientPassStateHolder.state, and sends the edited values to the server as
 * AdminActionPayload messages. method_25426 works out every position and creates one text field
 * per value. method_25394 draws the labels on the same row grid, and method_25402 reads the fields
 * back when Save is clicked. The column positions and button rectangles are set only in
 * method_25426, so drawing and click tests rely on it having run first.
 */
package dev.dralavex.client.screens

import com.google.gson.Gson
import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.config.Tiers
import dev.dralavex.network.AdminActionPayload
import dev.dralavex.network.ClosePassPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class AdminXpScreen(private val parent: class_437) : class_437(class_2561.method_43470("XP")) {

    private val gson = Gson()

    /**
     * Panel size is fixed, and method_25426 centres the panel: with field_22789 at 400, panelX =
     * (400 - 300) / 2 = 50.
     */
    private val panelW = 300
    private val panelH = 258
    private var panelX = 0
    private var panelY = 0

    /**
     * Column x positions come from panelX, so panelX 50 gives sx 64, catchX 174 and defeatX 234;
     * field placement and label drawing both use them.
     */
    private var sx = 0
    private var catchX = 0
    private var defeatX = 0

    private lateinit var winF: class_342
    private lateinit var loseF: class_342
    /**
     * LinkedHashMap keeps the Tiers.ALL order, and each method_25426 call replaces the field
     * stored for each tier.
     */
    private val catchF = LinkedHashMap<String, class_342>()
    private val defeatF = LinkedHashMap<String, class_342>()

    /**
     * Rectangles are stored as x, y, width, height and read by both Ui.button and isInside.
     */
    private var saveBtn = intArrayOf(0, 0, 0, 0)
    private var backBtn = intArrayOf(0, 0, 0, 0)

    /**
     * Builds a class_342 of height 13, applies method_1880(9), sets the initial text only when it
     * is non-empty and registers the field through method_37063.
     */
    private fun mk(x: Int, y: Int, w: Int, initial: String): class_342 {
        val t = class_342(field_22793, x, y, w, 13, class_2561.method_43470(""))
        t.method_1880(9)
        if (initial.isNotEmpty()) t.method_1852(initial)
        method_37063(t)
        return t
    }

    override fun method_25426() {
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        sx = panelX + 14
        catchX = sx + 110
        defeatX = sx + 170

        // A tier missing from the state's maps shows as 0.
        val s = ClientPassStateHolder.state
        winF = mk(sx + 58, panelY + 28, 40, s.rankWin.toString())
        loseF = mk(sx + 158, panelY + 28, 40, s.rankLose.toString())

        // Tier rows start 70 below the panel top and are 17 apart; method_25394 uses the same
        // start and step, so labels line up with the fields.
        var y = panelY + 70
        for (tier in Tiers.ALL) {
            catchF[tier] = mk(catchX, y, 40, (s.xpCatch[tier] ?: 0).toString())
            defeatF[tier] = mk(defeatX, y, 40, (s.xpDefeat[tier] ?: 0).toString())
            y += 17
        }

        // Back is right-aligned 14 inside the panel edge: panelX 50 gives x = 50 + 300 - 14 - 60 =
        // 276.
        saveBtn = intArrayOf(panelX + 14, panelY + panelH - 26, 120, 20)
        backBtn = intArrayOf(panelX + panelW - 14 - 60, panelY + panelH - 26, 60, 20)
    }

    /**
     * Each call sends one value as Gson JSON under the action "set_xp".
     */
    private fun send(map: Map<String, Any>) {
        val s = gson.toJson(map)
        ClientPlayNetworking.send(AdminActionPayload("set_xp", s))
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass version directly, because this class's own override does nothing.
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)

        val tr = field_22793
        context.method_27535(tr, Ui.colorize("§6§lXP"), sx, panelY + 12, 0xFFFFFF)

        context.method_27535(tr, Ui.colorize("§7Rank Win"), sx, panelY + 31, 0xFFFFFF)
        context.method_27535(tr, Ui.colorize("§7Lose"), sx + 118, panelY + 31, 0xFFFFFF)

        Ui.sep(context, sx, panelY + 46, panelX + panelW - 14)

        context.method_27535(tr, Ui.colorize("§7Tier"), sx, panelY + 54, 0xFFFFFF)
        context.method_27535(tr, Ui.colorize("§aCatch"), catchX, panelY + 54, 0xFFFFFF)
        context.method_27535(tr, Ui.colorize("§cDefeat"), defeatX, panelY + 54, 0xFFFFFF)

        var y = panelY + 70
        for (tier in Tiers.ALL) {
            // Falls back to the raw tier key when Tiers.DISPLAY has no name for it.
            val name = Tiers.DISPLAY[tier] ?: tier
            context.method_27535(tr, Ui.colorize("§f$name"), sx, y + 3, 0xFFFFFF)
            y += 17
        }

        Ui.button(context, tr, saveBtn[0], saveBtn[1], saveBtn[2], saveBtn[3], "§aSave XP", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)

        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Save sends one message per value: two rank messages plus two per tier, so 5 tiers
            // would mean 12 sends. Text that does not parse falls back to 6 for rankWin, 3 for
            // rankLose and 0 for tier values, so "abc" in the win field sends 6.
            if (isInside(mouseX, mouseY, saveBtn)) {
                send(mapOf("which" to "rankWin", "value" to (winF.method_1882().toIntOrNull() ?: 6)))
                send(mapOf("which" to "rankLose", "value" to (loseF.method_1882().toIntOrNull() ?: 3)))
                for (tier in Tiers.ALL) {
                    val c = catchF[tier]?.method_1882()?.toIntOrNull() ?: 0
                    send(mapOf("which" to "catch", "tier" to tier, "value" to c))
                    val d = defeatF[tier]?.method_1882()?.toIntOrNull() ?: 0
                    send(mapOf("which" to "defeat", "tier" to tier, "value" to d))
                }
                return true
            }
            if (isInside(mouseX, mouseY, backBtn)) {
                // If field_22787 is null the screen does not change, but the click is still
                // consumed.
                field_22787?.method_1507(parent)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }
    override fun method_25421(): Boolean = false

    /**
     * Edges are inclusive, so a button at x 64 with width 120 matches from 64 through 184. A hit
     * also plays the click sound, so any call to this test gives audible feedback on success.
     */
    private fun isInside(mx: Double, my: Double, b: IntArray): Boolean {
        val hit = mx >= b[0] && mx <= b[0] + b[2] && my >= b[1] && my <= b[1] + b[3]
        if (hit) PassSounds.click()
        return hit
    }
}
