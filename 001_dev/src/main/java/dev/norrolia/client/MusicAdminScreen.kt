/*
 * Shows a scrollable list of playlist topics, with a fixed battle entry followed by one entry per
 * name in data.dimensions, each with its song count from data.config, and opens a
 * MusicPlaylistScreen for the clicked row. Layout values are getters derived from the screen size,
 * so rendering and click handling recompute the same row rectangles from scrollOffset and must
 * stay in step. Two bottom buttons send rescan and admin-data request payloads, and saveToServer
 * serializes data.config with Gson. The panel and colour helpers at the end are top-level
 * functions.
 */
package dev.norrolia.client

import com.google.gson.Gson

import dev.norrolia.config.MusicAdminData
import dev.norrolia.network.MusicAdminSavePayload
import dev.norrolia.network.MusicRescanPayload
import dev.norrolia.network.ReqMusicAdminPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Music admin panel: pick a playlist to manage. */
@Environment(EnvType.CLIENT)
class MusicAdminScreen(val data: MusicAdminData) : class_437(class_2561.method_43470("Music Admin")) {

    /**
     * songCount reads the battle playlist for this key instead of looking it up in
     * dimensionPlaylists.
     */
    companion object { const val BATTLE_KEY = "battle"; private val gson = Gson() }

    private var scrollOffset = 0
    /**
     * Keeps fractional wheel input between calls so that small deltas add up to whole-row steps.
     */
    private var scrollAcc = 0.0
    private val pw = 380; private val ph = 250
    /**
     * Centre the pw-by-ph panel within field_22789 and field_22790; as getters they are recomputed
     * on every use.
     */
    private val px get() = (field_22789 - pw) / 2; private val py get() = (field_22790 - ph) / 2
    /**
     * Rows are rowH tall with a 2-pixel gap, so row vi starts at listY + vi * 20, and at most
     * maxVisible rows are shown.
     */
    private val listY get() = py + 30; private val rowH = 18; private val maxVisible = 9
    private val botY get() = py + ph - 26
    private val rescanX get() = px + 10; private val refreshX get() = px + pw - 100

    /**
     * The battle topic is always first, then each dimension labelled by its own name; this order
     * defines the indices that scrollOffset selects.
     */
    private fun topics(): List<Pair<String, String>> {
        val out = mutableListOf(BATTLE_KEY to "⚔ Battle (เพลงตอนต่อสู้ทุกแบบ)")
        data.dimensions.forEach { out += it to it }
        return out
    }

    /**
     * A dimension with no playlist entry counts as 0, which the row shows as unset.
     */
    private fun songCount(key: String): Int =
        if (key == BATTLE_KEY) data.config.battlePlaylist.songs.size
        else data.config.dimensionPlaylists[key]?.songs?.size ?: 0

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(ctx, mouseX, mouseY, delta)
        ctx.musicPanel(px, py, pw, ph)
        ctx.method_25303(field_22793, "§7← Esc", px + 10, py + 7, 0xAAAAAA)
        ctx.method_25300(field_22793,
            "§b♪ Music Admin — เลือกหัวข้อ", px + pw / 2, py + 7, 0xFFFFFF)
        ctx.method_25303(field_22793, "§7เพลงในเซิฟ: §f${data.songs.size}", px + pw - 90, py + 7, 0xFFFFFF)

        val list = topics()
        // Clamped again here because the topic count can change while the screen is open; with 5
        // topics and 9 rows the maximum offset is 0.
        scrollOffset = scrollOffset.coerceIn(0, (list.size - maxVisible).coerceAtLeast(0))
        for (vi in 0 until maxVisible) {
            val idx = vi + scrollOffset; if (idx >= list.size) break
            val (key, label) = list[idx]
            val ry = listY + vi * (rowH + 2)
            val hov = mouseX in (px + 10)..(px + pw - 10) && mouseY in ry..(ry + rowH)
            val bg = if (hov) 0x88253040.toInt() else 0x55151820
            ctx.method_25296(px + 10, ry, px + pw - 10, ry + rowH, bg, musicDarker(bg))
            ctx.method_25294(px + 10, ry, px + pw - 10, ry + 1, 0x33FFFFFF)

            val count = songCount(key)
            val countText = if (count > 0) "§a$count เพลง" else "§8ยังไม่ตั้ง"
            ctx.method_25303(field_22793, "§f$label", px + 16, ry + (rowH - field_22793.field_2000) / 2, 0xFFFFFF)
            // Right-aligns the count by measuring the text with § colour codes removed, since
            // those codes take no width when drawn.
            ctx.method_25303(field_22793, countText,
                px + pw - 16 - field_22793.method_1727(countText.replace(Regex("§."), "")),
                ry + (rowH - field_22793.field_2000) / 2, 0xFFFFFF)
        }

        ctx.drawMusicButton(rescanX, botY, 110, 18, "§e⟳ Rescan", 0x99553311.toInt(), 0xCCAA6622.toInt(), mouseX, mouseY)
        ctx.drawMusicButton(refreshX, botY, 90, 18, "§bRefresh", 0x99113355.toInt(), 0xCC2244AA.toInt(), mouseX, mouseY)
    }

    private fun class_332.drawMusicButton(x: Int, y: Int, w: Int, h: Int, label: String,
                                           bg: Int, bgH: Int, mx: Int, my: Int) {
        val hov = mx in x..(x + w) && my in y..(y + h)
        val base = if (hov) bgH else bg
        method_25296(x, y, x + w, y + h, base, musicDarker(base))
        method_25294(x, y, x + w, y + 1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    /**
     * toInt truncates toward zero, so deltas of 1.5 then 0.6 give steps of 1 and 1 with 0.1 left
     * over; positive v lowers scrollOffset and moves the list up.
     */
    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scrollOffset = (scrollOffset - step).coerceIn(0, (topics().size - maxVisible).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        // These hit boxes repeat the widths 110 and 90 and the height 18 passed to
        // drawMusicButton, so the two places must change together.
        if (my in botY..(botY + 18)) {
            if (mx in rescanX..(rescanX + 110)) { ClientPlayNetworking.send(MusicRescanPayload()); return true }
            if (mx in refreshX..(refreshX + 90)) { ClientPlayNetworking.send(ReqMusicAdminPayload()); return true }
        }
        val list = topics()
        // Mirrors the row geometry used when rendering, so a click selects the same topic that is
        // highlighted.
        for (vi in 0 until maxVisible) {
            val idx = vi + scrollOffset; if (idx >= list.size) break
            val ry = listY + vi * (rowH + 2)
            if (mx in (px + 10)..(px + pw - 10) && my in ry..(ry + rowH)) {
                // Passes this screen as the parent, along with the topic key and label.
                class_310.method_1551().method_1507(MusicPlaylistScreen(this, list[idx].first, list[idx].second))
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /** Sends the current config to the server. */
    fun saveToServer() {
        // The whole config is sent as a single JSON string.
        ClientPlayNetworking.send(MusicAdminSavePayload(gson.toJson(data.config)))
    }

    override fun method_25404(k: Int, s: Int, m: Int): Boolean {
        // Key code 256 closes the screen by opening null instead.
        if (k == 256) { class_310.method_1551().method_1507(null); return true }
        return super.method_25404(k, s, m)
    }

    override fun method_25421() = false
}

// ── Music UI helpers ──────────────────────────────────────────────────────────
fun class_332.musicPanel(px: Int, py: Int, pw: Int, ph: Int) {
    // Layers an outer halo 3 and 2 pixels out, then the body gradient and a 22-pixel header band,
    // then lighter top and left edges over dimmer bottom and right ones.
    method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
    method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
    method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE6101022.toInt())
    method_25296(px, py, px + pw, py + 22, 0x3A4DA8E1, 0x004DA8E1)
    method_25294(px, py, px + pw, py + 1,           0x66FFFFFF)
    method_25294(px, py, px + 1,  py + ph,          0x66FFFFFF)
    method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
    method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
}

/**
 * Scales each RGB channel by f and keeps alpha unchanged; for example, 0x55151820 with 0.66 gives
 * 0x550D0F15.
 */
fun musicDarker(argb: Int, f: Float = 0.66f): Int {
    val a = (argb ushr 24) and 0xFF
    val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
    val g = (((argb ushr 8)  and 0xFF) * f).toInt().coerceIn(0, 255)
    val b = ((argb           and 0xFF) * f).toInt().coerceIn(0, 255)
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}
