/*
 * Shows an admin panel that lists the tournaments in TournamentClientState.adminJson, with buttons
 * to create, force-start, edit or delete them. Each pass of method_25394 clears hits and redraws
 * everything, and button() both paints a button and records its rectangle and action. method_25402
 * then tests left clicks against the rectangles from the latest pass only. Create and Edit put a
 * JsonObject in TournamentClientState.editing before opening TournamentEditScreen, while Start and
 * Delete send the row's id through GardaRenClient.send.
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
class TournamentAdminScreen : class_437(class_2561.method_43470("Tournament Admin")) {
    /**
     * The panel is 360 by 250, and px/py are recomputed on every read so it stays centered: a
     * width of 854 gives px = (854 - 360) / 2 = 247.
     */
    private val pw = 360
    private val ph = 250
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    // clickable regions collected during each render pass
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = mutableListOf<Hit>()
    /**
     * Index of the first tournament row drawn. method_25401 changes it, and method_25394 clamps
     * it.
     */
    private var scroll = 0

    fun refresh() {}

    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Clearing first means rectangles from the last frame, such as rows scrolled away, can no
        // longer receive clicks.
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bTournament Admin", px + pw / 2, py + 9, 0xFFFFFF)

        // create
        button(ctx, mouseX, mouseY, px + pw - 82, py + 6, 74, 16, "§f+ New", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) {
            // Default settings for a new tournament. No id field is set.
            TournamentClientState.editing = JsonObject().apply {
                addProperty("name", "Huataew Cup")
                addProperty("battleType", "SINGLE")
                addProperty("teamMode", "BEST4")
                addProperty("levelMode", 50)
                addProperty("prepMinutes", 10)
                addProperty("checkinLeadMinutes", 30)
                addProperty("walkoverMinutes", 5)
                addProperty("disconnectMode", "FORFEIT")
                addProperty("itemUseMode", "OFF")
            }
            class_310.method_1551().method_1507(TournamentEditScreen())
        }

        val set = TournamentClientState.adminJson
        val arr = set?.getAsJsonArray("tournaments")
        // Returning here still leaves "+ New" registered, so it is the only clickable button.
        if (arr == null || arr.size() == 0) {
            TUi.c(ctx, field_22793, "§7ยังไม่มีทัวร์ — กด §f+ New", px + pw / 2, py + ph / 2, 0xAAAAAA)
            return
        }
        // Scrolling has no upper limit, so it is capped here: with 3 tournaments, a scroll of 7
        // becomes 2, and only the last row shows.
        scroll = scroll.coerceIn(0, arr.size() - 1)
        var y = py + 30
        for (el in arr.drop(scroll)) {
            val o = el.asJsonObject
            // Rows take 32 pixels each (28 plus a 4-pixel gap) from py+30, and drawing stops once
            // a row would pass py+244. That allows at most six rows, the last at py+190.
            if (y + 30 > py + ph - 6) break
            val nm = o.get("name")?.asString ?: "?"
            val id = o.get("id")?.asString ?: ""
            val state = o.get("state")?.asString ?: ""
            val registered = o.getAsJsonArray("registered")
            val cnt = registered?.size() ?: 0
            ctx.method_25296(px + 10, y, px + pw - 10, y + 28, 0xCC26264A.toInt(), 0xCC15152C.toInt())
            ctx.method_25294(px + 10, y, px + 12, y + 28, 0x66FFC24D)
            TUi.tT(ctx, field_22793, TColor.toText(nm).method_10852(class_2561.method_43470(" §7[$state] §8· $cnt คน")), px + 18, y + 5, 0xFFFFFF)
            TUi.t(ctx, field_22793, "§7" + (o.get("startTime")?.asString ?: "-"), px + 18, y + 16, 0xFFFFFF)

            // Built once per row and captured by both the Start and Delete actions.
            val idPayload = JsonObject().apply { addProperty("id", id) }.toString()
            // Start, Edit and Del sit with 4- and 6-pixel gaps, so Del ends at px+pw-12, just
            // inside the row's right edge.
            var bx = px + pw - 176
            button(ctx, mouseX, mouseY, bx, y + 6, 54, 15, "§aStart", 0xBB11994D.toInt(), 0xFF66E6A0.toInt()) {
                GardaRenClient.send("adminForceStart", idPayload)
                class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("§6[Tournament] §aForce-start ส่งแล้ว (ทดสอบ)"), true)
            }
            bx += 58
            button(ctx, mouseX, mouseY, bx, y + 6, 60, 15, "§fEdit", 0xBB3478D8.toInt(), 0xFF7FB2FF.toInt()) {
                // The deep copy means changes made through editing do not alter the object held in
                // adminJson.
                TournamentClientState.editing = o.deepCopy()
                class_310.method_1551().method_1507(TournamentEditScreen())
            }
            bx += 66
            button(ctx, mouseX, mouseY, bx, y + 6, 40, 15, "§cDel", 0xBBCC1111.toInt(), 0xFFFF6666.toInt()) {
                GardaRenClient.send("adminDelete", idPayload)
            }
            y += 32
        }
    }

    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(ctx, field_22793, x, y, w, h, mx, my, base, bright, label)
        hits.add(Hit(x, y, w, h, act))
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) for (h in hits) {
            // Bounds are half-open. Only button 0 is tested, and the first matching rectangle
            // plays the click sound, runs its action and consumes the click.
            if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                TournamentSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // A negative vertical amount moves down one row, and a positive one moves up, never below
        // 0. The event is always reported as handled.
        if (verticalAmount < 0) scroll++ else if (verticalAmount > 0) scroll = (scroll - 1).coerceAtLeast(0)
        return true
    }

    /**
     * Passes null to method_1507 instead of calling the superclass method.
     */
    override fun method_25419() { class_310.method_1551().method_1507(null) }
}
