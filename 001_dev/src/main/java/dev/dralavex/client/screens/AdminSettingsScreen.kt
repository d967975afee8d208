/*
 * Builds an admin settings panel whose hand-drawn buttons turn the typed values into
 * AdminActionPayload packets carrying Gson-encoded maps. method_25426 centres the panel and
 * derives every field position and button rectangle from it; method_25394 redraws labels, headers
 * and buttons from those same coordinates each frame; method_25402 maps left clicks on the
 * rectangles to actions. The name and date fields start with the season values from
 * ClientPassStateHolder.state, while the other fields start empty and fall back to defaults when
 * saved. Closing the screen sends a ClosePassPayload, while Back shows the parent screen instead.
 */
package dev.dralavex.client.screens

import com.google.gson.Gson

import dev.dralavex.client.ClientPassStateHolder
import dev.dralavex.network.AdminActionPayload
import dev.dralavex.network.ClosePassPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class AdminSettingsScreen(private val parent: class_437) : class_437(class_2561.method_43470("Settings")) {
    private val gson = Gson()
    private val panelW = 380
    private val panelH = 226
    /**
     * Panel origin and content margin are zero until method_25426 recomputes them, so any drawing
     * or hit test before it would use the top-left corner.
     */
    private var panelX = 0
    private var panelY = 0
    private var sx = 0

    /**
     * These lateinit fields are assigned only in method_25426, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nameF: class_342
    private lateinit var startF: class_342
    private lateinit var endF: class_342
    private lateinit var radiusF: class_342
    private lateinit var pctF: class_342
    private lateinit var capF: class_342
    private lateinit var warnF: class_342
    private lateinit var tierF: class_342
    private lateinit var lpF: class_342

    /**
     * Each array holds {x, y, w, h} and stays zero-sized until method_25426 fills it.
     */
    private var setDatesBtn = IntArray(4)
    private var saveBtn = IntArray(4)
    private var backBtn = IntArray(4)

    /**
     * Row offsets are shared by field placement and by the labels drawn at fieldY + 3.
     */
    private var yName = 0
    private var ySeason = 0
    private var yRadius = 0
    private var yCap = 0
    private var yTier = 0
    private var yLp = 0

    /**
     * Each field is 14 high and holds at most 128 characters. An empty initial value is skipped,
     * which leaves the placeholder visible. The field is passed to method_37063 before it is
     * returned.
     */
    private fun createTextField(x: Int, y: Int, w: Int, placeholder: String, initial: String = ""): class_342 {
        val f = class_342(field_22793, x, y, w, 14, class_2561.method_43470(""))
        f.method_1880(128)
        if (initial.isNotEmpty()) {
            f.method_1852(initial)
        }
        f.method_47404(class_2561.method_43470(placeholder))
        method_37063(f)
        return f
    }

    override fun method_25426() {
        // For an 800×600 window, panelX = (800 - 380) / 2 = 210, panelY = 187 and sx = 224.
        panelX = (field_22789 - panelW) / 2
        panelY = (field_22790 - panelH) / 2
        sx = panelX + 14

        yName = panelY + 42
        ySeason = panelY + 62
        yRadius = panelY + 98
        yCap = panelY + 118
        yTier = panelY + 154
        yLp = panelY + 174

        // Width 380 - 40 - 28 = 312 makes the name field end at panelX + 366, which is 14 short of
        // the panel's right edge.
        nameF = createTextField(sx + 40, yName, panelW - 40 - 28, "e.g. Winter", ClientPassStateHolder.state.season.name)
        startF = createTextField(sx + 36, ySeason, 70, "31/12/2026", ClientPassStateHolder.state.season.startDate)
        endF = createTextField(sx + 142, ySeason, 70, "31/01/2027", ClientPassStateHolder.state.season.endDate)
        // The Set button sits at panelX + 380 - 68 = panelX + 312 and starts one pixel above the
        // date row.
        setDatesBtn = intArrayOf(panelX + panelW - 14 - 54, ySeason - 1, 54, 16)

        // These fields get no initial text, so their placeholders show the values that a blank
        // entry falls back to on save.
        radiusF = createTextField(sx + 60, yRadius, 44, "32")
        pctF = createTextField(sx + 230, yRadius, 44, "50")
        capF = createTextField(sx + 60, yCap, 44, "0=off")
        warnF = createTextField(sx + 230, yCap, 44, "0=off")

        tierF = createTextField(sx + 90, yTier, 90, "common")
        lpF = createTextField(sx + 90, yLp, panelW - 90 - 28, "e.g. vip.perm")

        // Both bottom buttons start at panelY + 198, which is 28 above the bottom edge.
        saveBtn = intArrayOf(panelX + 14, panelY + panelH - 28, 130, 20)
        backBtn = intArrayOf(panelX + panelW - 14 - 60, panelY + panelH - 28, 60, 20)
    }

    /**
     * Every call serializes one map and sends it as its own packet.
     */
    private fun send(action: String, map: Map<String, Any>) {
        val json = gson.toJson(map)
        ClientPlayNetworking.send(AdminActionPayload(action, json))
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The background is drawn through super because this class's own override is empty.
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = field_22793
        context.method_27535(tr, Ui.colorize("§6§lSettings"), sx, panelY + 12, 0xFFFFFF)

        renderHeader(context, tr, "§6Season", panelY + 28)
        renderLabel(context, tr, "§7Name", sx, yName)
        renderLabel(context, tr, "§7Start", sx, ySeason)
        renderLabel(context, tr, "§7End", sx + 116, ySeason)

        renderHeader(context, tr, "§6Party & Limits", panelY + 82)
        renderLabel(context, tr, "§7Radius", sx, yRadius)
        renderLabel(context, tr, "§7Share %", sx + 150, yRadius)
        renderLabel(context, tr, "§7XP/day", sx, yCap)
        renderLabel(context, tr, "§7Warn day", sx + 150, yCap)

        renderHeader(context, tr, "§6Rewards & Premium", panelY + 138)
        renderLabel(context, tr, "§7Default tier", sx, yTier)
        renderLabel(context, tr, "§7Premium LP node", sx, yLp)

        Ui.button(context, tr, setDatesBtn[0], setDatesBtn[1], setDatesBtn[2], setDatesBtn[3], "§aSet", mouseX, mouseY, -870406580)
        Ui.button(context, tr, saveBtn[0], saveBtn[1], saveBtn[2], saveBtn[3], "§aSave Settings", mouseX, mouseY, -870406580)
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)

        // Called last so that the text fields render after the panel and the labels.
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            if (hit(mouseX, mouseY, setDatesBtn)) {
                // Dates go out as trimmed free text, with no format check on the client.
                send("set_season_dates", mapOf("name" to nameF.method_1882().trim(), "start" to startF.method_1882().trim(), "end" to endF.method_1882().trim()))
                return true
            }
            if (hit(mouseX, mouseY, saveBtn)) {
                // Radius is sent as a string, with a blank entry becoming "32", while the three
                // numeric fields below are sent as Ints.
                val radius = radiusF.method_1882().trim().ifBlank { "32" }
                send("set_setting", mapOf("key" to "partyShareRadius", "value" to radius))
                // This value is not trimmed, so " 40" or "abc" fails toIntOrNull and sends 50.
                send("set_setting", mapOf("key" to "partySharePercent", "value" to (pctF.method_1882().toIntOrNull() ?: 50)))
                // Saving sends six set_setting packets in this fixed order, one per key.
                send("set_setting", mapOf("key" to "dailyXpCap", "value" to (capF.method_1882().toIntOrNull() ?: 0)))
                send("set_setting", mapOf("key" to "premiumWarnDaysLeft", "value" to (warnF.method_1882().toIntOrNull() ?: 0)))
                val tier = tierF.method_1882().trim().ifBlank { "common" }
                send("set_setting", mapOf("key" to "defaultTier", "value" to tier))
                // A blank node is sent as an empty string, with no default.
                send("set_setting", mapOf("key" to "premiumLuckPermsNode", "value" to lpF.method_1882().trim()))
                return true
            }
            if (hit(mouseX, mouseY, backBtn)) {
                field_22787?.method_1507(parent)
                return true
            }
        }
        // Clicks outside the button rectangles go to super, so the text fields still receive focus
        // and mouse input.
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Closing plays a sound, notifies the server, and then lets the base class close the screen.
     */
    override fun method_25419() {
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload())
        super.method_25419()
    }

    override fun method_25421(): Boolean = false

    /**
     * The +3 offset vertically aligns the label with its 14-high field.
     */
    private fun renderLabel(context: class_332, tr: class_327, s: String, x: Int, fieldY: Int): Int =
        context.method_27535(tr, Ui.colorize(s), x, fieldY + 3, 0xFFFFFF)

    private fun renderHeader(context: class_332, tr: class_327, s: String, y: Int) {
        context.method_27535(tr, Ui.colorize(s), sx, y, 0xFFFFFF)
        // The separator sits 10 below the header text and spans from sx to 14 short of the panel's
        // right edge.
        Ui.sep(context, sx, y + 10, panelX + panelW - 14)
    }

    // Checks whether the point lies inside the {x, y, w, h} rectangle and plays a click sound on a hit.
    private fun hit(mouseX: Double, mouseY: Double, b: IntArray): Boolean {
        // Both bounds are inclusive, so a button at x = 224 with width 130 accepts clicks from 224
        // through 354.
        val z = mouseX >= b[0] && mouseX <= b[0] + b[2] &&
            mouseY >= b[1] && mouseY <= b[1] + b[3]
        if (z) PassSounds.click()
        return z
    }
}
