/*
 * Lets an admin edit one music playlist, picked by topicKey, inside the parent admin screen's
 * shared data. The left column lists the server's song library and the right column lists the
 * playlist's song hashes. Drawing and click handling rebuild the same row geometry from px()/py()
 * and the two scroll offsets, so a click lands on the row that was drawn. Edits change the
 * playlist object in parent.data directly. Only the Save button sends them on through
 * parent.saveToServer; Escape just stores the typed volume and returns to the parent screen.
 */
package dev.norrolia.client

import dev.norrolia.config.MusicAdminData
import dev.norrolia.config.MusicPlaylist
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Playlist editor — two side-by-side scrollable columns.
 *
 * LEFT: every song in the server's library. Click a row to add it to this playlist, "▶"/"■" to
 * preview it. RIGHT: this playlist's songs; click a row to remove it.
 */
@Environment(EnvType.CLIENT)
class MusicPlaylistScreen(
    private val parent: MusicAdminScreen,
    private val topicKey: String,     // "battle", or a dimension playlist key
    private val topicLabel: String,
) : class_437(class_2561.method_43470("Playlist")) {

    private val data: MusicAdminData get() = parent.data
    /**
     * Reads through parent.data on every access, so edits land in the parent's config. For a
     * dimension key with no entry yet, the first access inserts an empty MusicPlaylist into the
     * map, even if it happens only during drawing.
     */
    private val playlist: MusicPlaylist
        get() = if (topicKey == "battle") data.config.battlePlaylist
                else data.config.dimensionPlaylists.getOrPut(topicKey) { MusicPlaylist() }

    /**
     * Index of the first visible row in each column. Both are clamped each frame and on every
     * scroll, so the ranges stay valid after songs are added or removed.
     */
    private var leftScroll = 0
    private var rightScroll = 0
    /**
     * Holds the fractional part of wheel deltas until they add up to at least one whole row.
     */
    private var scrollAcc = 0.0
    private var volumeField: class_342? = null
    private var status = ""

    private val pw = 440
    private val ph = 264
    /**
     * Keeps the 440x264 panel centred. It is recomputed on each call, so the layout follows window
     * resizes without any stored state.
     */
    private fun px() = (field_22789 - pw) / 2
    private fun py() = (field_22790 - ph) / 2
    private val rowH = 16
    private val maxVisible = 10
    /**
     * Rows are 16 px tall with a 1 px gap, a pitch of 17. Ten rows span 170 px, from py+44 to
     * py+214, above the footer.
     */
    private fun listY() = py() + 44
    private fun leftX() = px() + 10
    private val leftW = 218
    private fun rightX() = px() + 236
    /**
     * 440 - 246 = 194, so the right column runs from px+236 to px+430, leaving an 8 px gutter
     * after the 218-wide left column.
     */
    private val rightW get() = pw - 246

    /**
     * Returning false keeps the game running while the screen is open.
     */
    override fun method_25421() = false

    override fun method_25426() {
        super.method_25426()
        volumeField = class_342(field_22793, px() + 64, py() + ph - 26, 46, 14, class_2561.method_43470("")).apply {
            method_1880(5)
            // Shows the volume without trailing zeros: 1.0 becomes "1.0", then "1.", then "1", and
            // 0.5 stays "0.5". Integer zeros survive because the trimming stops at the dot, so
            // 10.0 shows as "10".
            method_1852(playlist.volume.toString().trimEnd('0').trimEnd('.').ifBlank { "1" })
        }
        method_37063(volumeField)
    }

    private fun songName(hash: String) = data.songs.firstOrNull { it.hash == hash }?.name ?: "?"

    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Calls the superclass background directly so it is drawn beneath the panel. The empty
        // override above keeps any later call from painting over it.
        super.method_25420(ctx, mouseX, mouseY, delta)
        val x = px(); val y = py()
        ctx.musicPanel(x, y, pw, ph)

        // Header.
        ctx.method_25303(field_22793, "§7← Back", x + 10, y + 7, 0xAAAAAA)
        ctx.method_25300(field_22793, "§b♪ $topicLabel", x + pw / 2, y + 7, 0xFFFFFF)
        ctx.method_25303(field_22793, "§6เพลงในเซิฟ §7(คลิกเพิ่ม, ▶ ฟัง)", leftX(), py() + 30, 0xFFFFFF)
        ctx.method_25303(field_22793, "§aใน playlist §7(คลิกเอาออก)", rightX(), py() + 30, 0xFFFFFF)

        // LEFT column — whole library.
        val songs = data.songs
        // With 25 songs the offset is held to 0..15. With 10 or fewer it is pinned to 0.
        leftScroll = leftScroll.coerceIn(0, (songs.size - maxVisible).coerceAtLeast(0))
        for (i in 0 until maxVisible) {
            val idx = i + leftScroll
            if (idx >= songs.size) break
            val s = songs[idx]
            val ry = listY() + i * (rowH + 1)
            val inList = playlist.songs.contains(s.hash)
            val hov = mouseX in leftX()..(leftX() + leftW) && mouseY in ry..(ry + rowH)
            ctx.method_25294(leftX(), ry, leftX() + leftW, ry + rowH, if (hov) 0x88253040.toInt() else 0x55151820)

            // Order matters: a song being previewed shows ♪ even when it is cached, and the
            // download percentage shows only for songs that are not yet cached.
            val state = when {
                MusicController.isPreviewing(s.hash) -> "§d♪"
                MusicDownloader.isCached(s.hash) -> "§a✔"
                MusicDownloader.progress(s.hash) != null ->
                    "§e" + (MusicDownloader.progress(s.hash)!! * 100).toInt() + "%"
                else -> "§8·"
            }
            // Names longer than 24 characters are cut to 23 plus an ellipsis, which keeps the text
            // clear of the status and play button area.
            val nm = s.name.let { if (it.length > 24) it.take(23) + "…" else it }
            ctx.method_25303(field_22793, (if (inList) "§a" else "§f") + nm, leftX() + 4, ry + 4, 0xFFFFFF)
            ctx.method_25303(field_22793, state, leftX() + leftW - 40, ry + 4, 0xFFFFFF)

            // ▶ / ■
            val pbx = leftX() + leftW - 18; val pbw = 16
            val playing = MusicController.isPreviewing(s.hash)
            val phov = mouseX in pbx..(pbx + pbw) && mouseY in ry..(ry + rowH)
            val pbg = if (playing) (if (phov) 0xCCAA2244.toInt() else 0x99551122.toInt())
                      else (if (phov) 0xCC22AA44.toInt() else 0x99115533.toInt())
            // Draws a vertical gradient from the state colour to a darker shade of it.
            ctx.method_25296(pbx, ry + 1, pbx + pbw, ry + rowH - 1, pbg, musicDarker(pbg))
            ctx.method_25294(pbx, ry + 1, pbx + pbw, ry + 2, if (phov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
            ctx.method_25300(field_22793, if (playing) "§c■" else "§a▶", pbx + pbw / 2, ry + 4, 0xFFFFFF)
        }

        // RIGHT column — this playlist.
        val pl = playlist.songs
        // Clamping here also fixes the offset after a removal shortens the list.
        rightScroll = rightScroll.coerceIn(0, (pl.size - maxVisible).coerceAtLeast(0))
        if (pl.isEmpty()) {
            ctx.method_25303(field_22793, "§8ยังไม่มีเพลง — คลิกจากฝั่งซ้าย", rightX() + 4, listY() + 4, 0xFFFFFF)
        }
        for (i in 0 until maxVisible) {
            val idx = i + rightScroll
            if (idx >= pl.size) break
            val ry = listY() + i * (rowH + 1)
            val hov = mouseX in rightX()..(rightX() + rightW) && mouseY in ry..(ry + rowH)
            ctx.method_25294(rightX(), ry, rightX() + rightW, ry + rowH, if (hov) 0x88402530.toInt() else 0x55151820)
            val nm = songName(pl[idx]).let { if (it.length > 22) it.take(21) + "…" else it }
            ctx.method_25303(field_22793, "§f${idx + 1}. $nm", rightX() + 4, ry + 4, 0xFFFFFF)
            if (hov) ctx.method_25303(field_22793, "§c✖", rightX() + rightW - 12, ry + 4, 0xFFFFFF)
        }

        // Footer: volume + shuffle + save.
        ctx.method_25303(field_22793, "§7Volume:", x + 12, py() + ph - 22, 0xFFFFFF)
        val shuf = if (playlist.shuffle) "§aShuffle: ON" else "§7Shuffle: OFF"
        drawBtn(ctx, shuffleX(), py() + ph - 28, 110, 18, shuf, 0x99113355.toInt(), 0xCC22446A.toInt(), mouseX, mouseY)
        drawBtn(ctx, saveX(), py() + ph - 28, 110, 18, "§a✔ Save", 0x99115533.toInt(), 0xCC22AA44.toInt(), mouseX, mouseY)
        if (status.isNotBlank()) {
            ctx.method_25300(field_22793, status, x + pw / 2, py() + ph - 42, 0xFFFFFF)
        }
        super.method_25394(ctx, mouseX, mouseY, delta)
    }

    private fun shuffleX() = px() + 130
    private fun saveX() = px() + pw - 120
    private fun drawBtn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, label: String, bg: Int, bgh: Int, mx: Int, my: Int) {
        val hov = mx in x..(x + w) && my in y..(y + h)
        val c = if (hov) bgh else bg
        ctx.method_25296(x, y, x + w, y + h, c, musicDarker(c))
        ctx.method_25294(x, y, x + w, y + 1, if (hov) 0xAAFFFFFF.toInt() else 0x44FFFFFF)
        // Centres the label vertically from the renderer's line height. With a height of 18 and a
        // line height of 9, the offset is 4.
        ctx.method_25300(field_22793, label, x + w / 2, y + (h - field_22793.field_2000) / 2, 0xFFFFFF)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Wheel deltas add up here. Two ticks of 0.4 give 0.8, which is no step yet. A third tick
        // makes 1.2, scrolls one row and keeps 0.2. A positive delta moves the view up.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // The pointer's x position chooses the column, so the gutter between the columns scrolls
        // the right one.
        if (mx < rightX()) leftScroll = (leftScroll - step).coerceIn(0, (data.songs.size - maxVisible).coerceAtLeast(0))
        else rightScroll = (rightScroll - step).coerceIn(0, (playlist.songs.size - maxVisible).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()

        // The footer button band is 18 px tall and matches the buttons drawn at ph-28. Shuffle
        // only flips the local flag until Save is pressed.
        if (my in (py() + ph - 28)..(py() + ph - 10)) {
            if (mx in shuffleX()..(shuffleX() + 110)) { playlist.shuffle = !playlist.shuffle; return true }
            if (mx in saveX()..(saveX() + 110)) {
                // Unparsable input such as "abc" falls back to 1.0, and "3" is clamped to 2.0.
                playlist.volume = (volumeField?.method_1882()?.trim()?.toDoubleOrNull() ?: 1.0).coerceIn(0.0, 2.0)
                parent.saveToServer()
                status = "§aส่งบันทึกแล้ว — มีผลทันทีทุกคน"
                return true
            }
        }

        // LEFT: preview / add.
        val songs = data.songs
        for (i in 0 until maxVisible) {
            val idx = i + leftScroll
            if (idx >= songs.size) break
            val ry = listY() + i * (rowH + 1)
            if (my !in ry..(ry + rowH)) continue
            val pbx = leftX() + leftW - 18
            // The play area is tested first. The add area ends at leftW-20, so a click at offset
            // 199 does nothing.
            if (mx in pbx..(leftX() + leftW)) { MusicController.togglePreview(songs[idx].hash); return true }
            if (mx in leftX()..(leftX() + leftW - 20)) {
                val hash = songs[idx].hash
                // Adding is skipped for a hash that is already listed, so the playlist never holds
                // duplicates from here. A new hash also starts its download.
                if (!playlist.songs.contains(hash)) {
                    playlist.songs.add(hash)
                    MusicDownloader.request(hash)
                }
                return true
            }
        }

        // RIGHT: remove.
        val pl = playlist.songs
        for (i in 0 until maxVisible) {
            val idx = i + rightScroll
            if (idx >= pl.size) break
            val ry = listY() + i * (rowH + 1)
            if (mx in rightX()..(rightX() + rightW) && my in ry..(ry + rowH)) {
                // Removes by absolute index, meaning the visible row plus rightScroll.
                pl.removeAt(idx)
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Unlike Save, bad input here keeps the current volume instead of resetting it to 1.0.
            // Nothing is sent to the server; the edits stay in the parent's data.
            playlist.volume = (volumeField?.method_1882()?.trim()?.toDoubleOrNull() ?: playlist.volume)
                .coerceIn(0.0, 2.0)
            class_310.method_1551().method_1507(parent)
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }
}
