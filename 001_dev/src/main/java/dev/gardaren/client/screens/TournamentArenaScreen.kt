/*
 * Draws an admin panel for one tournament's arenas and teleport points, read each frame from the
 * entry in TournamentClientState.adminJson whose id matches tournamentId. Each frame rebuilds the
 * hits list: every drawn button records its rectangle and action, and the click handler tests a
 * left click against that list, plays a click sound and runs the first match. Actions send admin
 * requests through GardaRenClient.send with hand-built JSON bodies, and the screen stores no
 * tournament data of its own, so it shows changes once adminJson changes. Back and closing both
 * open TournamentEditScreen.
 */
package dev.gardaren.client.screens

import dev.gardaren.client.GardaRenClient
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
class TournamentArenaScreen(private val tournamentId: String) : class_437(class_2561.method_43470("Arenas")) {

    override fun method_25421(): Boolean = false
    fun refresh() {}

    /**
     * The panel is 400 by 252; px and py are getters, so they are recomputed from field_22789 and
     * field_22790 on every read and keep the panel centered.
     */
    private val pw = 400; private val ph = 252
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    /**
     * scroll is the pixel offset of the arena list, kept between 0 and the limit computed in the
     * wheel handler; scrollAcc keeps the fractional part of wheel input so small deltas add up.
     */
    private var scroll = 0
    private var scrollAcc = 0.0

    /**
     * Looks the tournament up on every call and yields null if adminJson, its tournaments array or
     * a matching id is missing.
     */
    private fun tournament() = TournamentClientState.adminJson
        ?.getAsJsonArray("tournaments")
        ?.map { it.asJsonObject }
        ?.firstOrNull { it["id"]?.asString == tournamentId }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        // Clearing here means hits holds only buttons from the latest frame, so clicks match what
        // was last drawn.
        hits.clear()
        TUi.panel(ctx, px, py, pw, ph)

        val t = tournament()
        TUi.c(ctx, field_22793,
            "§bสนามแข่ง §7— §f${t?.get("name")?.asString ?: ""}",
            px + pw / 2, py + 9, 0xFFFFFF)
        TUi.t(ctx, field_22793,
            "§7ยืนตรงจุดที่ต้องการ แล้วกด §fSet §7(ปิดเมนูเพื่อขยับ)",
            px + 12, py + 24, 0xAAAAAA)

        // buttons
        button(ctx, mouseX, mouseY, px + pw - 96, py + 6, 88, 16, "§f+ New Arena", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) {
            GardaRenClient.send("adminAddArena", """{"id":"$tournamentId"}""")
        }

        // arena list
        val arenas = t?.getAsJsonArray("arenas")
        // Rows start 40 pixels below the panel top and each takes 26; firstArenaHit marks where
        // row buttons begin in hits.
        var y = py + 40 - scroll
        val firstArenaHit = hits.size
        ctx.method_44379(px + 4, py + 38, px + pw - 4, py + ph - 42)
        if (arenas != null) for (el in arenas) {
            val a = el.asJsonObject
            val id = a["id"].asInt
            val p1Set = a.getAsJsonObject("pos1")?.get("set")?.asBoolean ?: false
            val p2Set = a.getAsJsonObject("pos2")?.get("set")?.asBoolean ?: false
            // A row is drawn only when it overlaps the visible band. For example, with py 0, a row
            // at y 10 gives 34, which is not above 36, so it is skipped and adds no hit entries.
            if (y + 24 > py + 36 && y < py + ph - 40) {
                ctx.method_25296(px + 10, y, px + pw - 10, y + 22, 0xCC26264A.toInt(), 0xCC15152C.toInt())
                TUi.t(ctx, field_22793, "§fArena $id", px + 16, y + 7, 0xFFFFFF)
                button(ctx, mouseX, mouseY, px + 70, y + 3, 78, 16,
                    if (p1Set) "§aP1 ✓" else "§7Set P1",
                    if (p1Set) 0xBB2E7D3A.toInt() else 0xBB886622.toInt(), 0xFFDDAA44.toInt()) {
                    GardaRenClient.send("adminSetArena", """{"id":"$tournamentId","arena":$id,"slot":1}""")
                }
                button(ctx, mouseX, mouseY, px + 152, y + 3, 78, 16,
                    if (p2Set) "§aP2 ✓" else "§7Set P2",
                    if (p2Set) 0xBB2E7D3A.toInt() else 0xBB886622.toInt(), 0xFFDDAA44.toInt()) {
                    GardaRenClient.send("adminSetArena", """{"id":"$tournamentId","arena":$id,"slot":2}""")
                }
                button(ctx, mouseX, mouseY, px + pw - 52, y + 3, 40, 16, "§cDel", 0xBBCC1111.toInt(), 0xFFFF6666.toInt()) {
                    GardaRenClient.send("adminDelArena", """{"id":"$tournamentId","arena":$id}""")
                }
            }
            y += 26
        }
        // Row hit boxes are trimmed to the list band. For example, with py 0, a button at y 30
        // with height 16 becomes top 38 and height 8. A partly drawn button can end with zero or
        // negative height, which never matches a click.
        for (i in firstArenaHit until hits.size) {
            val hh = hits[i]
            val top = maxOf(hh.y, py + 38); val bot = minOf(hh.y + hh.h, py + ph - 42)
            hits[i] = Hit(hh.x, top, hh.w, bot - top, hh.action)
        }
        ctx.method_44380()

        // bottom points
        val hasReady = t?.getAsJsonObject("readyRoom")?.get("set")?.asBoolean ?: false
        val hasSpec = t?.getAsJsonObject("spectatorPoint")?.get("set")?.asBoolean ?: false
        val by = py + ph - 38
        TUi.t(ctx, field_22793, "§7จุดเทเลพอร์ต:", px + 12, by + 5, 0xAAAAAA)
        button(ctx, mouseX, mouseY, px + 92, by, 96, 16,
            if (hasReady) "§aReady Room ✓" else "§7Set Ready Room",
            if (hasReady) 0xBB2E7D3A.toInt() else 0xBB226688.toInt(), 0xFF44AADD.toInt()) {
            GardaRenClient.send("adminSetPoint", """{"id":"$tournamentId","point":"ready"}""")
        }
        button(ctx, mouseX, mouseY, px + 192, by, 96, 16,
            if (hasSpec) "§aSpectator ✓" else "§7Set Spectator",
            if (hasSpec) 0xBB2E7D3A.toInt() else 0xBB226688.toInt(), 0xFF44AADD.toInt()) {
            GardaRenClient.send("adminSetPoint", """{"id":"$tournamentId","point":"spectator"}""")
        }
        button(ctx, mouseX, mouseY, px + pw - 62, by, 50, 16, "§7Back", 0xBB444455.toInt(), 0xFF888899.toInt()) {
            class_310.method_1551().method_1507(TournamentEditScreen())
        }
    }

    /**
     * A clickable rectangle from the last frame and the action it runs.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)
    private val hits = ArrayList<Hit>()
    /**
     * Hits are added in drawing order, and the click handler stops at the first match in that
     * order.
     */
    private fun button(ctx: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int,
                       label: String, base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(ctx, field_22793, x, y, w, h, mx, my, base, bright, label)
        hits.add(Hit(x, y, w, h, act))
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // The limit is the list height minus the 168-pixel band. For example, 8 arenas give
        // 208-168=40, and 6 or fewer give 0.
        val n = tournament()?.getAsJsonArray("arenas")?.size() ?: 0
        val maxS = (n * 26 - (ph - 84)).coerceAtLeast(0)
        // Each wheel unit is worth 20 pixels. Only the whole part is applied, and positive v
        // lowers scroll toward the top.
        scrollAcc += v * 20
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, maxS); return true
    }
    /**
     * Only button 0 is tested against hits; other buttons and misses go to the superclass.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) for (hit in hits) if (mouseX >= hit.x && mouseX < hit.x + hit.w
                && mouseY >= hit.y && mouseY < hit.y + hit.h) { TournamentSounds.click(); hit.action(); return true }
        return super.method_25402(mouseX, mouseY, button)
    }
    /**
     * Closing opens a new TournamentEditScreen, the same as Back.
     */
    override fun method_25419() { class_310.method_1551().method_1507(TournamentEditScreen()) }
}
