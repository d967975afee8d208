/*
 * Draws a centred tournament list panel from TournamentClientState.menu and turns clicks into
 * GardaRenClient.send requests. Each render clears hits, and every drawn button registers a Hit
 * with its action, so clicks only match what the last frame drew. Cards sit 62 pixels apart,
 * shifted up by scroll, which the wheel handler clamps to the list height.
 */
package dev.gardaren.client.screens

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
class TournamentMenuScreen : class_437(class_2561.method_43470("Tournaments")) {
    /**
     * The panel is a fixed 460 by 258 box; px and py are recomputed on each read from the current
     * screen size, e.g. width 960 gives px = 250.
     */
    private val pw = 460; private val ph = 258
    private val px get() = (field_22789 - pw) / 2; private val py get() = (field_22790 - ph) / 2
    /**
     * The right and bottom edges are exclusive in the click test.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()
    private var scroll = 0
    /**
     * Holds the fractional wheel movement not yet applied to scroll.
     */
    private var scrollAcc = 0.0

    fun refresh() {}
    override fun method_25421() = false

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Clearing before any button is drawn stops rectangles from an earlier layout firing.
        super.method_25394(ctx, mouseX, mouseY, delta); hits.clear()
        TUi.panel(ctx, px, py, pw, ph)
        TUi.c(ctx, field_22793, "§bTournaments", px + pw / 2, py + 9, 0xFFFFFF)
        button(ctx, mouseX, mouseY, px + 8, py + 6, 76, 16, "§f★ History", -0x447595DE, -0x2255BC) {
            GardaRenClient.send("history")
        }
        if (TournamentClientState.isAdmin) {
            button(ctx, mouseX, mouseY, px + pw - 78, py + 6, 70, 16, "§fAdmin", -0x446FDF34, -0x229901) {
                GardaRenClient.send("adminOpen")
            }
        }

        val list = TournamentClientState.menu
        val top = py + 28
        val bottom = py + ph - 8
        // An empty list returns before the card loop, so no card buttons exist that frame.
        if (list.isEmpty()) {
            TUi.c(ctx, field_22793, "§7ยังไม่มีทัวร์นาเมนต์", px + pw / 2, py + ph / 2, 0xAAAAAA)
            return
        }
        ctx.method_44379(px + 4, top, px + pw - 4, bottom)
        val cardH = 56  // ใหญ่พอแสดง info + ปุ่ม
        // y advances for every entry so positions stay fixed, but only cards within two pixels of
        // the visible band are drawn and get buttons.
        var y = top - scroll
        for (t in list) {
            if (y + cardH > top - 2 && y < bottom + 2) drawCard(ctx, mouseX, mouseY, t, px + 10, y, pw - 20, cardH)
            y += cardH + 6
        }
        ctx.method_44380()
    }

    private fun drawCard(ctx: class_332, mx: Int, my: Int, t: TournamentClientState.ListEntry, x: Int, y: Int, w: Int, h: Int) {
        ctx.method_25296(x, y, x + w, y + h, -0x33D9D9B6, -0x33EAEAD4)
        ctx.method_25294(x, y, x + w, y + 1, 0x33FFFFFF)
        ctx.method_25294(x, y, x + 2, y + h, 0x66FFC24D)

        // Cases are tried in order, so a registered, checked-in entry in CHECKIN phase shows that
        // label even if its state is RUNNING.
        val (label, accent) = when {
            t.phase == "CHECKIN" && t.registered && t.checkedIn -> "เช็คอินแล้ว" to -0x33D162B6
            t.state == "FINISHED" -> "จบแล้ว" to -0x33AAAA90
            t.state == "RUNNING" -> "กำลังแข่ง" to -0x33376BD6
            t.state == "PREP"    -> "เตรียมแข่ง" to -0x33376BD6
            t.phase == "CHECKIN" -> "เช็คอิน" to -0x334F6FD6
            t.phase == "REGISTER"-> "เปิดรับสมัคร" to -0x33D162B6
            t.phase == "BEFORE"  -> "ยังไม่เปิด" to -0x334FCFD0
            else                 -> "ปิดรับสมัคร" to -0x334FCFD0
        }
        val pillW = field_22793.method_1727(label) + 12
        ctx.method_25294(x + w - pillW - 6, y + 6, x + w - 6, y + 19, accent)
        ctx.method_25294(x + w - pillW - 6, y + 6, x + w - 6, y + 7, 0x44FFFFFF)
        TUi.t(ctx, field_22793, "§f" + label, x + w - pillW, y + 8, 0xFFFFFF)

        TUi.tT(ctx, field_22793, TColor.toText(t.name), x + 8, y + 6, 0xFFFFFF)
        TUi.t(ctx, field_22793, "§a📅 รับสมัคร §f${t.registerStart} §7– §f${t.registerEnd}", x + 8, y + 20, 0xFFFFFF)
        TUi.t(ctx, field_22793, "§6🏁 เริ่มแข่ง §f${t.startTime}", x + 8, y + 31, 0xFFFFFF)

        // A maxPlayers of zero or less shows only the count, e.g. 7 rather than 7/16.
        val cnt = if (t.maxPlayers > 0) "${t.count}/${t.maxPlayers}" else "${t.count}"
        TUi.t(ctx, field_22793,
            "§f${cnt} §7คน · §f${t.battleType} ${t.teamMode} §7· §fLv${if (t.levelMode == 0) "จริง" else t.levelMode}",
            x + 8, y + 42, 0xFFFFFF)

        // ปุ่มเรียงจากขวาไปซ้าย
        var bx = x + w - 74; val j = """{"id":"${t.id}"}"""
        // bx starts 74 left of the right edge and each btn call moves it 72 further left, so the
        // first button added is rightmost.
        val hasBracket = t.state == "PREP" || t.state == "RUNNING" || t.state == "FINISHED"
        fun btn(label: String, base: Int, bright: Int, act: () -> Unit) {
            button(ctx, mx, my, bx, y + h - 20, 68, 15, label, base, bright, act); bx -= 72
        }
        if (hasBracket) btn("§fBracket", -0x44CB8728, -0x804D01) { GardaRenClient.send("bracket", j) }
        else btn("§fRules", -0x4485C73A, -0x305901) { GardaRenClient.send("rules", j) }
        if (TournamentClientState.isAdmin) btn("§fPlayers", -0x446FDF34, -0x229901) {
            GardaRenClient.send("participants", j)
        }
        when {
            t.phase == "REGISTER" && !t.registered ->
                btn("§fRegister", -0x44EE55CD, -0xAA0089) { GardaRenClient.send("register", j) }
            t.phase == "CHECKIN" && t.registered && !t.checkedIn ->
                btn("§fCheck-in", -0x444466EF, -0x22AB) { GardaRenClient.send("checkin", j) }
            // Registered players who are not eliminated get Join; anyone else, including
            // unregistered viewers, gets Spectate.
            t.state == "PREP" || t.state == "RUNNING" -> {
                if (t.registered && !t.eliminated) btn("§fJoin", -0x44EE55CD, -0xAA0089) { GardaRenClient.send("join", j) }
                else btn("§fSpectate", -0x44CB8728, -0x804D01) { GardaRenClient.send("spectate", j) }
            }
            // Reached only when earlier cases fail, so a registered entry in REGISTER phase gets
            // text at the next free slot instead of a button.
            t.phase == "REGISTER" && t.registered ->
                TUi.t(ctx, field_22793, "§aสมัครแล้ว", bx - 2, y + h - 16, 0xFFFFFF)
        }
    }

    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String,
                       base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(ctx, field_22793, x, y, w, h, mx, my, base, bright, label); hits.add(Hit(x, y, w, h, act))
    }
    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // The limit is entries times 62 minus the 218-pixel visible height; e.g. 5 entries give
        // 310 − 218 = 92, and short lists clamp to 0.
        val maxS = (TournamentClientState.menu.size * 62 - (ph - 40)).coerceAtLeast(0)
        // The wheel amount is scaled by 24; the integer part is applied and the fraction kept,
        // e.g. 0.3 gives 7.2, moves 7 and carries 0.2. Positive amounts reduce scroll.
        scrollAcc += vAmount * 24
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxS); return true
    }
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled; hits are scanned in drawing order, and the first one
        // containing the point plays the click sound, runs its action and consumes the event.
        if (button == 0) for (hit in hits) if (mouseX >= hit.x && mouseX < hit.x + hit.w && mouseY >= hit.y && mouseY < hit.y + hit.h)
            { TournamentSounds.click(); hit.action(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }
    override fun method_25419() { class_310.method_1551().method_1507(null) }
}
