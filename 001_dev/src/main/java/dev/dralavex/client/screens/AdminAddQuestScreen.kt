/*
 * Lets an admin compose a custom quest from a category, type, target, amount and XP, and sends it
 * to the server as a JSON-encoded "add_quest" admin action. Button rectangles are computed in
 * method_25426 and then used by method_25394 for drawing and by method_25402 for hit-testing.
 * Category and type are indices cycled by clicking. For ball-crafting quests, BallPickerScreen is
 * opened on top of this screen. Adding or Back returns to parent.
 */
package dev.dralavex.client.screens

import com.google.gson.Gson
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
class AdminAddQuestScreen(private val parent: class_437) : class_437(class_2561.method_43470("Add Custom Quest")) {

    private val gson = Gson()
    private val cats = listOf("DAILY", "WEEKLY", "SEASON_FREE", "SEASON_PREMIUM")
    private val types = listOf("CATCH", "DEFEAT", "CRAFT_BALL")
    private var catIdx = 0; private var typeIdx = 0
    /**
     * Public and mutable. Blank means any ball: it is shown as "Any" and sent as an empty target.
     * It is cleared whenever the quest type changes.
     */
    var selectedBall: String = ""

    private val panelW = 380; private val panelH = 160
    private var panelX = 0; private var panelY = 0; private var sx = 0
    private lateinit var speciesF: class_342
    private lateinit var amountF: class_342
    private lateinit var xpF: class_342

    /**
     * Builds a 14-pixel-high field with a 64-character limit and a placeholder. It is registered
     * through method_37063, so the superclass draws it and routes input to it.
     */
    private fun mk(x: Int, y: Int, w: Int, ph: String): class_342 =
        class_342(field_22793, x, y, w, 14, class_2561.method_43470("")).apply {
            method_1880(64); method_47404(class_2561.method_43470(ph)); method_37063(this)
        }

    /**
     * Each array holds x, y, width and height in screen pixels. They are filled in method_25426.
     */
    private var catBtn = IntArray(4); private var typeBtn = IntArray(4)
    private var ballBtn = IntArray(4); private var addBtn = IntArray(4); private var backBtn = IntArray(4)

    override fun method_25426() {
        // Saves the typed text before the fields are rebuilt, so re-running the layout keeps the
        // user's input. The value is null on the first run, when xpF is not yet initialized.
        val texts = if (::xpF.isInitialized) listOf(speciesF, amountF, xpF).map { it.method_1882() } else null
        // Centres the panel: a width of 500 gives panelX = (500 - 380) / 2 = 60 and sx = 74.
        panelX = (field_22789 - panelW) / 2; panelY = (field_22790 - panelH) / 2; sx = panelX + 14
        catBtn = intArrayOf(sx, panelY + 30, 120, 18)
        typeBtn = intArrayOf(sx + 126, panelY + 30, 100, 18)
        speciesF = mk(sx, panelY + 60, 220, "froakie / fire / rare (blank=any)")
        // Shares the species field's area. The two never act together, because refresh hides the
        // field for CRAFT_BALL and ballBtn is only checked for that type.
        ballBtn = intArrayOf(sx, panelY + 59, 220, 18)
        amountF = mk(sx, panelY + 88, 50, "amount")
        xpF     = mk(sx + 56, panelY + 88, 60, "xp")
        addBtn  = intArrayOf(sx + 126, panelY + 87, 100, 18)
        backBtn = intArrayOf(panelX + panelW - 14 - 60, panelY + panelH - 26, 60, 18)
        // Must run after speciesF is recreated, so the new field gets the correct visibility.
        refresh()
        texts?.let { speciesF.method_1852(it[0]); amountF.method_1852(it[1]); xpF.method_1852(it[2]) }
    }
    // The target text field is hidden while a ball-crafting quest is selected
    private fun refresh() { speciesF.field_22764 = types[typeIdx] != "CRAFT_BALL" }

    private fun send(action: String, map: Map<String, Any>) {
        val s = gson.toJson(map)
        ClientPlayNetworking.send(AdminActionPayload(action, s))
    }

    private fun pretty(id: String): String =
        id.substringAfter(':').split("_").joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass background directly, since this class's own override is empty.
        // Drawing it first keeps the panel underneath everything else.
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        context.method_27535(tr, Ui.colorize("§6§lAdd Custom Quest"), sx, panelY + 12, 0xFFFFFF)
        Ui.button(context, tr, catBtn[0], catBtn[1], catBtn[2], catBtn[3], "§f" + cats[catIdx], mouseX, mouseY, 0xEE3478D8.toInt())
        Ui.button(context, tr, typeBtn[0], typeBtn[1], typeBtn[2], typeBtn[3], "§f" + types[typeIdx], mouseX, mouseY, 0xEE3478D8.toInt())
        if (types[typeIdx] == "CRAFT_BALL") {
            val label = if (selectedBall.isBlank()) "§7Pick Ball (Any)" else "§fBall: " + pretty(selectedBall)
            Ui.button(context, tr, ballBtn[0], ballBtn[1], ballBtn[2], ballBtn[3], label, mouseX, mouseY)
        } else {
            context.method_27535(tr, Ui.colorize("§8target: สายพันธุ์ / ธาตุ / tier"), sx, panelY + 49, 0xFFFFFF)
        }
        Ui.button(context, tr, addBtn[0], addBtn[1], addBtn[2], addBtn[3], "§aAdd Quest", mouseX, mouseY, 0xCC1EA64C.toInt())
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)
        // Draws the registered text fields last, so they appear on top of the panel.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val type = types[typeIdx]
            when {
                // Wraps around with modulo: from SEASON_PREMIUM (index 3) the next click gives
                // DAILY (index 0).
                hit(mouseX, mouseY, catBtn) -> { catIdx = (catIdx + 1) % cats.size; return true }
                hit(mouseX, mouseY, typeBtn) -> { typeIdx = (typeIdx + 1) % types.size; selectedBall = ""; refresh(); return true }
                // type was read before the when, so ballBtn only counts while the current type is
                // CRAFT_BALL.
                type == "CRAFT_BALL" && hit(mouseX, mouseY, ballBtn) -> { field_22787?.method_1507(BallPickerScreen(this)); return true }
                hit(mouseX, mouseY, addBtn) -> {
                    val target = when (type) {
                        "CRAFT_BALL" -> selectedBall
                        "CATCH", "DEFEAT" -> speciesF.method_1882().trim()
                        else -> ""
                    }
                    // Blank or non-numeric input falls back to an amount of 1 and an XP of 100.
                    val amount = amountF.method_1882().toIntOrNull() ?: 1
                    val xp = xpF.method_1882().toIntOrNull() ?: 100
                    send("add_quest", mapOf(
                        "category" to cats[catIdx], "type" to type, "target" to target,
                        "amount" to amount, "xp" to xp))
                    // Returns to parent immediately after sending, without waiting for any server
                    // reply.
                    field_22787?.method_1507(parent); return true
                }
                hit(mouseX, mouseY, backBtn) -> { field_22787?.method_1507(parent); return true }
            }
        }
        // Right clicks and clicks outside the custom buttons go to the superclass, so the text
        // fields can take focus.
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25419() {
        // Unlike Back, closing also plays the close sound and sends ClosePassPayload.
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }
    override fun method_25421(): Boolean = false

    private fun hit(mouseX: Double, mouseY: Double, b: IntArray): Boolean {
        // Both edges count as a hit: a 120-wide button at x = 74 accepts mouseX from 74 to 194.
        val z = mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
        // The when stops at the first match, so one click plays at most one sound.
        if (z) PassSounds.click(); return z
    }
}
