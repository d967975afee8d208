/*
 * Builds an editor for one level's reward on either the premium or the free track, and turns what
 * the user enters into an admin action sent to the server. Setup centers a panel and stores each
 * clickable area as an {x, y, w, h} array. The render pass draws those areas, and the click
 * handler hit-tests the same arrays. The type button cycles through four reward types, and each
 * change calls refresh to reset the three input fields and choose their labels. Set gathers
 * type-specific values into a Gson-serialized map, Clear sends only level and track, and both then
 * reopen the parent screen.
 */
package dev.dralavex.client.screens

import com.google.gson.Gson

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
import net.minecraft.class_7923

/**
 * Client edit dialog for a single reward: sends set_reward / clear_reward admin actions
 * with a gson payload built from the selected reward type.
 */
@Environment(EnvType.CLIENT)
class RewardEditScreen(
    private val level: Int,
    private val premium: Boolean,
    private val parent: class_437
) : class_437(class_2561.method_43470("Edit Reward")) {

    private val gson = Gson()
    /**
     * Order matters: typeIdx indexes this list, and the type button advances it modulo its size,
     * giving ITEM, POKEMON, MONEY, COMMAND, then ITEM again.
     */
    private val types = listOf("ITEM", "POKEMON", "MONEY", "COMMAND")
    private var typeIdx = 0

    /**
     * Derived from premium on every read and included in every payload this screen sends.
     */
    private val track: String get() = if (premium) "premium" else "free"

    private val panelW = 310
    private val panelH = 184
    private var panelX = 0
    private var panelY = 0

    private lateinit var primaryField: class_342
    private lateinit var secondaryField: class_342
    private lateinit var tertiaryField: class_342

    private var primaryLabel = ""
    private var secondaryLabel = ""
    private var tertiaryLabel = ""

    /**
     * Each rectangle is {x, y, w, h}. They stay zero-filled until method_25426 computes them from
     * the panel origin.
     */
    private var typeBtn = IntArray(4)
    private var shinyBtn = IntArray(4)
    private var unbreedBtn = IntArray(4)
    private var setBtn = IntArray(4)
    private var clearBtn = IntArray(4)
    private var backBtn = IntArray(4)

    /**
     * refresh does not reset these toggles, so they survive type changes. doSet reads them only
     * for POKEMON.
     */
    private var shiny = false
    private var unbreed = false
    /**
     * Colour-coded message drawn above the bottom buttons when doSet rejects input. Nothing here
     * clears it, so it stays until another message replaces it.
     */
    private var error = ""

    override fun method_25426() {
        // Centers the panel. For example, a screen 854 wide gives panelX = (854 - 310) / 2 = 272.
        panelX = (this.field_22789 - panelW) / 2
        panelY = (this.field_22790 - panelH) / 2

        typeBtn = intArrayOf(panelX + 90, panelY + 32, 110, 18)

        primaryField = createField(panelX + 90, panelY + 60, 190)
        secondaryField = createField(panelX + 90, panelY + 84, 70)
        tertiaryField = createField(panelX + 90, panelY + 108, 50)

        shinyBtn = intArrayOf(panelX + 170, panelY + 83, 70, 16)
        unbreedBtn = intArrayOf(panelX + 170, panelY + 107, 70, 16)

        // The bottom row sits 28 pixels above the panel's lower edge. Back is right-aligned at 310
        // - 16 - 54 = 240 from panelX.
        setBtn = intArrayOf(panelX + 16, panelY + panelH - 28, 120, 20)
        clearBtn = intArrayOf(panelX + 142, panelY + panelH - 28, 64, 20)
        backBtn = intArrayOf(panelX + panelW - 16 - 54, panelY + panelH - 28, 54, 20)

        // Must run after the three fields are created, because refresh uses all of them.
        refresh()
    }

    private fun createField(x: Int, y: Int, w: Int): class_342 {
        val t = class_342(this.field_22793, x, y, w, 14, class_2561.method_43470(""))
        t.method_1880(256)
        method_37063(t)
        return t
    }

    private fun refresh() {
        // Every type switch resets all three fields. Only the primary field keeps field_22764 on,
        // and the POKEMON branch turns the other two back on.
        primaryField.method_1852("")
        secondaryField.method_1852("")
        tertiaryField.method_1852("")
        primaryField.field_22764 = true
        secondaryField.field_22764 = false
        tertiaryField.field_22764 = false

        // Each branch sets all three labels. Blank labels are skipped by renderLabel.
        when (types[typeIdx]) {
            "ITEM" -> {
                primaryLabel = "Amount"; secondaryLabel = ""; tertiaryLabel = ""
                primaryField.method_47404(class_2561.method_43470("e.g. 1"))
            }
            "POKEMON" -> {
                primaryLabel = "Species"; secondaryLabel = "Level"; tertiaryLabel = "Min IV"
                secondaryField.field_22764 = true; tertiaryField.field_22764 = true
                primaryField.method_47404(class_2561.method_43470("froakie"))
                secondaryField.method_47404(class_2561.method_43470("50"))
                tertiaryField.method_47404(class_2561.method_43470("0-6"))
            }
            "MONEY" -> {
                primaryLabel = "Amount"; secondaryLabel = ""; tertiaryLabel = ""
                primaryField.method_47404(class_2561.method_43470("e.g. 1000"))
            }
            "COMMAND" -> {
                primaryLabel = "Command"; secondaryLabel = ""; tertiaryLabel = ""
                primaryField.method_47404(class_2561.method_43470("give %player% ..."))
            }
        }
    }

    /**
     * Left empty so the background is not drawn twice. method_25394 calls the parent's version
     * itself before drawing the panel.
     */
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Drawing order is background, then panel, text and buttons, with super.method_25394
        // called last.
        super.method_25420(context, mouseX, mouseY, delta)
        Ui.panel(context, panelX, panelY, panelW, panelH)
        val tr = this.field_22793

        val head = "§6§lLevel $level §7· " + (if (premium) "§6PREMIUM" else "§bFREE")
        context.method_27535(tr, Ui.colorize(head), panelX + 16, panelY + 12, 16777215)

        context.method_27535(tr, Ui.colorize("§7Type"), panelX + 16, panelY + 37, 16777215)
        Ui.button(context, tr, typeBtn[0], typeBtn[1], typeBtn[2], typeBtn[3], "§f${types[typeIdx]}", mouseX, mouseY)

        renderLabel(context, tr, primaryLabel, panelY + 63)
        // These labels follow the same field_22764 flags that refresh sets, so for the current
        // types they appear only with POKEMON.
        if (secondaryField.field_22764) renderLabel(context, tr, secondaryLabel, panelY + 87)
        if (tertiaryField.field_22764) renderLabel(context, tr, tertiaryLabel, panelY + 111)

        // The shiny and unbreed toggles are drawn and clickable only for POKEMON. The last
        // argument picks a colour for the on or off state.
        if (types[typeIdx] == "POKEMON") {
            Ui.button(context, tr, shinyBtn[0], shinyBtn[1], shinyBtn[2], shinyBtn[3],
                if (shiny) "§bShiny ✔" else "§7Shiny ✘", mouseX, mouseY,
                if (shiny) -864405306 else -1440599474)
            Ui.button(context, tr, unbreedBtn[0], unbreedBtn[1], unbreedBtn[2], unbreedBtn[3],
                if (unbreed) "§dUnbreed ✔" else "§7Unbreed ✘", mouseX, mouseY,
                if (unbreed) -864405306 else -1440599474)
        }

        if (types[typeIdx] == "ITEM") {
            // The hint is placed where the secondary field's row would be, which ITEM leaves
            // unused.
            context.method_27535(tr, Ui.colorize("§8(hold the item in your hand)"),
                panelX + 16, panelY + 86, 16777215)
        }

        if (error.isNotBlank()) {
            context.method_27535(tr, Ui.colorize(error), panelX + 16, panelY + panelH - 46, 16777215)
        }

        val setLabel = if (types[typeIdx] == "ITEM") "§aSet from Hand" else "§aSet"
        Ui.button(context, tr, setBtn[0], setBtn[1], setBtn[2], setBtn[3], setLabel, mouseX, mouseY, -870406580)
        Ui.button(context, tr, clearBtn[0], clearBtn[1], clearBtn[2], clearBtn[3], "§cClear", mouseX, mouseY)
        Ui.button(context, tr, backBtn[0], backBtn[1], backBtn[2], backBtn[3], "§7Back", mouseX, mouseY)

        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun renderLabel(context: class_332, tr: class_327, s: String, y: Int) {
        if (s.isNotBlank()) {
            context.method_27535(tr, Ui.colorize("§7$s"), panelX + 16, y, 16777215)
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Only the left button is handled. Checks run in order and the first hit returns, so
            // where rectangles overlap the earlier button wins.
            if (mouseClickedHit(mouseX, mouseY, typeBtn)) { typeIdx = (typeIdx + 1) % types.size; refresh(); return true }
            if (types[typeIdx] == "POKEMON" && mouseClickedHit(mouseX, mouseY, shinyBtn)) { shiny = !shiny; return true }
            if (types[typeIdx] == "POKEMON" && mouseClickedHit(mouseX, mouseY, unbreedBtn)) { unbreed = !unbreed; return true }
            if (mouseClickedHit(mouseX, mouseY, setBtn)) { doSet(); return true }
            // Clear sends only level and track, with no validation, and then reopens the parent.
            if (mouseClickedHit(mouseX, mouseY, clearBtn)) {
                send("clear_reward", mapOf("level" to level, "track" to track))
                field_22787?.method_1507(parent)
                return true
            }
            if (mouseClickedHit(mouseX, mouseY, backBtn)) { field_22787?.method_1507(parent); return true }
        }
        // Misses and other mouse buttons fall through to super.
        return super.method_25402(mouseX, mouseY, button)
    }

    // Hit test against an {x, y, w, h} rectangle; plays the click sound on a hit.
    private fun mouseClickedHit(mouseX: Double, mouseY: Double, b: IntArray): Boolean {
        // Edges are inclusive, so a 120-wide button at x = 16 accepts x from 16 to 136.
        val hit = mouseX >= b[0] && mouseX <= b[0] + b[2] && mouseY >= b[1] && mouseY <= b[1] + b[3]
        if (hit) PassSounds.click()
        return hit
    }

    private fun doSet() {
        val type = types[typeIdx]
        // Typed as Map<String, Any> so that Int, Long, Boolean and String values can share one
        // Gson object.
        val base = mutableMapOf<String, Any>("level" to level, "track" to track, "type" to type)

        when (type) {
            "ITEM" -> {
                val stack = field_22787?.field_1724?.method_6047()
                // Returning early keeps the dialog open, so the error appears on the next frame.
                if (stack == null || stack.method_7960()) { error = "§cYou must hold an item in hand"; return }
                val rm = field_22787?.field_1687?.method_30349()
                var nbt = ""
                if (rm != null) {
                    // Any exception, or a null rm, leaves nbt blank, which produces the "Could not
                    // read held item" error below.
                    try {
                        nbt = stack.method_57358(rm).toString()
                    } catch (e: Exception) { nbt = "" }
                }
                if (nbt.isBlank()) { error = "§cCould not read held item"; return }
                base["itemNbt"] = nbt
                base["itemId"] = class_7923.field_41178.method_10221(stack.method_7909()).toString()
                base["display"] = stack.method_7964().string
                // Falls back to 1 when the text is blank or not an integer. For example, "abc"
                // gives 1.
                base["amount"] = primaryField.method_1882().trim().toIntOrNull() ?: 1
            }
            "MONEY" -> {
                // Money is parsed as a Long and falls back to 0.
                base["amount"] = primaryField.method_1882().trim().toLongOrNull() ?: 0L
            }
            "POKEMON" -> {
                val species = primaryField.method_1882().trim()
                // A blank species returns without setting an error or sending anything, so the
                // dialog simply stays open.
                if (species.isBlank()) return
                // For example, species "froakie" with a blank level and shiny on gives "froakie
                // level=50 shiny=true".
                var props = "$species level=" + (secondaryField.method_1882().trim().toIntOrNull() ?: 50)
                if (shiny) props += " shiny=true"
                base["properties"] = props
                // Non-numeric or blank input gives 0.
                base["minPerfectIv"] = tertiaryField.method_1882().trim().toIntOrNull() ?: 0
                base["unbreed"] = unbreed
            }
            "COMMAND" -> {
                // Sent as the trimmed text, with no fallback value.
                base["command"] = primaryField.method_1882().trim()
            }
        }

        // Reached only when no branch returned early. The screen goes back to parent right after
        // sending.
        send("set_reward", base)
        field_22787?.method_1507(parent)
    }

    private fun send(action: String, map: Map<String, Any?>) {
        // The map becomes a JSON object, and the action name travels alongside it as a separate
        // payload argument.
        val s = gson.toJson(map)
        ClientPlayNetworking.send(AdminActionPayload(action, s))
    }

    /**
     * Unlike Back and Clear, this path does not reopen parent. It plays the close sound and sends
     * ClosePassPayload(false) before super runs.
     */
    override fun method_25419() {
        PassSounds.closeMenu()
        ClientPlayNetworking.send(ClosePassPayload(false))
        super.method_25419()
    }

    override fun method_25421(): Boolean = false
}
