/*
 * Draws a tournament preparation panel near the right edge on every frame, using
 * TournamentClientState.prepJson. The panel shows a countdown, an opponent row and an arena row
 * when present, and the format, followed by Join and Spectate buttons that send the tournament id.
 * Each render clears and rebuilds the hit list, so clicks are matched only against the buttons
 * drawn in the latest frame.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonObject

import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TColor
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class TournamentPrepScreen : class_437(class_2561.method_43470("Prep")) {
    private val w = 210
    private val h = 190
    /**
     * The panel sits 16 px from the right edge and is vertically centred. The getter recomputes
     * this on each access, so the panel follows window resizes.
     */
    private val x get() = field_22789 - w - 16
    private val y get() = (field_22790 - h) / 2
    /**
     * Refreshed from the JSON on every render. It is empty when there is no prep data or the JSON
     * has no id.
     */
    private var id: String = ""
    private val hits = ArrayList<Hit>()

    @Environment(EnvType.CLIENT)
    private class Hit(val bx: Int, val by: Int, val bw: Int, val bh: Int, val act: () -> Unit)

    /**
     * Returning false keeps the game running while this screen is open.
     */
    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Cleared before drawing, so button rectangles from an earlier frame or an older window
        // size stop being clickable.
        hits.clear()
        val o = TournamentClientState.prepJson
        id = o?.get("id")?.asString ?: ""
        val name = o?.get("name")?.asString ?: "Tournament"
        // A missing field falls back to a default. An arena of -1 or a blank opponent makes the
        // matching row below skip.
        val secs = o?.get("secondsUntilMatches")?.asLong ?: 0L
        val opp = o?.get("opponent")?.asString ?: ""
        val arena = o?.get("arena")?.asInt ?: -1
        val battleType = o?.get("battleType")?.asString ?: ""
        val teamMode = o?.get("teamMode")?.asString ?: ""
        val fmt = "$battleType $teamMode"

        TUi.panel(ctx, x, y, w, h)
        TUi.cT(ctx, field_22793, TColor.toText(name), x + w / 2, y + 8, 0xFFFFFF)
        TUi.c(ctx, field_22793, "§7Preparation · เตรียมตัว", x + w / 2, y + 20, 0xAAAAAA)

        // Splits the seconds into minutes and seconds, so 125 becomes 2:05. A negative value
        // clamps each part to 0, so -5 shows 0:00.
        val mm = (secs / 60).coerceAtLeast(0)
        val ss = (secs % 60).coerceAtLeast(0)
        TUi.c(ctx, field_22793, "§7เริ่มแข่งในอีก", x + w / 2, y + 40, 0xAAAAAA)
        val tstr = "${mm}:${ss.toString().padStart(2, '0')}"
        TUi.c(ctx, field_22793, tstr, x + w / 2, y + 52, 0xFFD700)

        // Rows start at y+78 and advance 12 px only when a row is drawn. The format row therefore
        // moves up when the opponent or arena is missing.
        var iy = y + 78
        if (opp.isNotBlank()) {
            TUi.t(ctx, field_22793, "§7คู่: §f$opp", x + 12, iy, 0xFFFFFF)
            iy += 12
        }
        if (arena >= 0) {
            TUi.t(ctx, field_22793, "§7สนาม: §fArena $arena", x + 12, iy, 0xFFFFFF)
            iy += 12
        }
        TUi.t(ctx, field_22793, "§7รูปแบบ: §f$fmt", x + 12, iy, 0xFFFFFF)

        // The payload is built once per frame and captured by both button actions.
        val j = JsonObject().apply { addProperty("id", id) }.toString()
        btn(ctx, mouseX, mouseY, x + 12, y + h - 44, w - 24, 16, "§fJoin", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) { GardaRenClient.send("join", j) }
        btn(ctx, mouseX, mouseY, x + 12, y + h - 24, w - 24, 16, "§fSpectate", 0xBB3478D8.toInt(), 0xFF7FB2FF.toInt()) { GardaRenClient.send("spectate", j) }
    }

    /**
     * Draws the button and records the same rectangle with its action for click testing.
     */
    private fun btn(ctx: class_332, mx: Int, my: Int, bx: Int, by: Int, bw: Int, bh: Int, label: String, base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(ctx, field_22793, bx, by, bw, bh, mx, my, base, bright, label)
        hits.add(Hit(bx, by, bw, bh, act))
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Handles only the left button and uses half-open bounds. The first matching rectangle
        // plays the click sound and runs its action. Other clicks go to the default handler.
        if (button == 0) for (h in hits) {
            if (mouseX >= h.bx && mouseX < h.bx + h.bw && mouseY >= h.by && mouseY < h.by + h.bh) {
                TournamentSounds.click()
                h.act()
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Closing clears the current screen instead of opening another one.
     */
    override fun method_25419() { class_310.method_1551().method_1507(null) }
}
