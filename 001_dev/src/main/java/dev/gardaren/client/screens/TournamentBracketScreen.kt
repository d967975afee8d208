/*
 * Renders a tournament bracket from the JSON in TournamentClientState.bracketJson as a tree of
 * match tiles inside a fixed 540×300 panel, and handles wheel, scrollbar and drag-to-pan input
 * over it. Each render pass works out the content size from the rounds, clamps the scroll offsets,
 * and draws the round labels in a header band that moves only sideways. It then draws connectors,
 * seats, an optional third-place match and a podium inside a clipped body. drawScrollbars stores
 * each frame's bar and thumb geometry in fields that the mouse handlers later hit-test and turn
 * back into scroll offsets, so input always acts on the last drawn frame. scrollX and scrollY are
 * the shared state: the wheel, thumb drags and panning write them, and clampScroll keeps them
 * within the content.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonObject

import dev.braralin.client.HeadIcon
import dev.gardaren.client.TColor
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import java.util.UUID

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * Bracket view as a tree: matches are tiles, connectors run from the previous
 * round into each next-round match, a wave/arena tag sits above each real match,
 * and the whole canvas scrolls in BOTH directions (wheel / scrollbars / drag).
 */
@Environment(EnvType.CLIENT)
class TournamentBracketScreen(private val parent: class_437? = null) : class_437(class_2561.method_43470("Bracket")) {

    private val pw = 540
    private val ph = 300
    private var scrollX = 0
    private var scrollY = 0
    /**
     * Fractional wheel movement carried between scroll events, so small deltas add up to whole
     * steps instead of being lost.
     */
    private var scrollAcc = 0.0
    /**
     * Content size in pixels, rebuilt on every render; clampScroll and the scrollbars measure
     * against these values.
     */
    private var contentW = 0
    private var contentH = 0

    // Tall roomy rows: each match is a tile (tag above, two seats + a gap between), and the
    // inter-row gap is wide enough for connectors to clear the rows.
    private val colW = 172
    private val plateW = 134
    private val seatH = 18
    private val seatGap = 2
    /**
     * 18 + 2 + 18 = 38 px per match; with the 12 px tag this gives cellH 50 and rowH 66.
     */
    private val matchH = seatH * 2 + seatGap // players + the gap between them
    private val tagH = 12
    private val cellH = tagH + matchH // tag band + the two-seat match
    private val rowGap = 16 // space between adjacent matches, for the connectors
    private val rowH = cellH + rowGap

    private val cLine = 0xCC7BA0DC.toInt() // connector lines
    private val cPlate = 0xE61E1E42.toInt()
    private val cWin = 0xE6244B2E.toInt()
    private val cWinTab = 0xFF54DF92.toInt()
    private val cLose = 0xC0402327.toInt()
    private val cLoseTab = 0xFF8A3B3B.toInt()
    private val cBye = 0xC02B2B52.toInt()
    private val cByeTab = 0xFF5A5F86.toInt()
    private val cTab = 0xFF404C7A.toInt()
    private val cGold = 0xFFF7CC5F.toInt()
    private val cGoldBox = 0xE62C2746.toInt()

    // On-screen rects + drag/pan state.
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2
    private val vBarX get() = px + pw - 9
    private val hBarY get() = py + ph - 13
    /**
     * Track and thumb geometry written by drawScrollbars and read by the mouse handlers. The flags
     * stay false until the first frame that needs a bar.
     */
    private var vHas = false;  private var vTop = 0; private var vH = 0; private var vThumbTop = 0; private var vThumbH = 0; private var vMax = 0
    private var hHas = false;  private var hLeft = 0; private var hW = 0; private var hThumbLeft = 0; private var hThumbW = 0; private var hMax = 0
    /**
     * dragOff is the cursor's offset into whichever thumb was grabbed. It is shared because a
     * click starts at most one drag.
     */
    private var dragV = false; private var dragH = false; private var dragOff = 0
    /**
     * Pan anchor: the mouse position and scroll offsets when the grab began, so a drag is applied
     * as a delta from that start.
     */
    private var panning = false; private var panMX = 0; private var panMY = 0; private var panSX = 0; private var panSY = 0

    /**
     * Reports that this screen does not pause the game.
     */
    override fun method_25421() = false
    fun refresh() {}

    // Layout (clip viewport), recomputed each frame.
    private val viewTop get() = py + 40
    private val viewBottom get() = py + ph - 18
    private val viewLeft get() = px + 10
    private val viewRight get() = px + pw - 14

    private val bandBottom get() = viewTop + 15 // round-header + final-column label band
    /**
     * The body starts 4 px below the band's separator line. The visible body height is ph − 77 =
     * 223 px and the width is pw − 24 = 516 px.
     */
    private val bodyTop0 get() = viewTop + 19

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(ctx, mouseX, mouseY, delta)
        TUi.panel(ctx, px, py, pw, ph)
        val root = TournamentClientState.bracketJson
        val name = root?.get("name")?.asString ?: "Bracket"
        // The tournament name goes through TColor, and a fixed "· Bracket" suffix is appended to
        // it.
        val title = TColor.toText(name).method_10852(class_2561.method_43470(" §8· §7Bracket"))
        TUi.tT(ctx, field_22793, title, px + 14, py + 11, 0xFFFFFF)
        ctx.method_25294(px + 14, py + 24, px + pw - 14, py + 25, 0x33FFFFFF)

        val bracket = root?.getAsJsonObject("bracket")
        // With no bracket data, or no rounds, only a centred waiting message and the Back button
        // are drawn, and the scroll state is left untouched.
        if (root == null || bracket == null || !bracket.has("rounds") || bracket.getAsJsonArray("rounds").size() == 0) {
            TUi.c(ctx, field_22793, "§7ยังไม่จับสาย — รอเริ่มการแข่ง", px + pw / 2, py + ph / 2, 0xAAAAAA)
            drawBack(ctx, mouseX, mouseY); return
        }

        val rounds = bracket.getAsJsonArray("rounds")
        val n = rounds.size()
        // Clamped to at least 1 so the division and modulo in waveArenaTag never see zero.
        val arenaCount = (root.get("arenaCount")?.asInt ?: 1).coerceAtLeast(1)
        val counts = IntArray(n) { rounds[it].asJsonObject.getAsJsonArray("matches").size() }

        // Vertical center of every match (content coords; bodyTop is added when drawing).
        val centers = Array(n) { DoubleArray(counts[it].takeIf { c -> c > 0 } ?: 1) }
        for (i in 0 until counts[0]) centers[0][i] = (i * rowH + tagH + matchH / 2.0)
        for (r in 1 until n) for (i in 0 until counts[r]) {
            // Next-round match i is fed by previous matches 2i and 2i+1 and sits midway between
            // them. For example, (31 + 97) / 2 = 64 and (163 + 229) / 2 = 196, then the final sits
            // at 130. A missing second feeder reuses the first, and a missing first feeder falls
            // back to the last previous match.
            val a = 2 * i; val b = 2 * i + 1
            val ca = if (a < counts[r - 1]) centers[r - 1][a] else centers[r - 1][(counts[r - 1] - 1).coerceAtLeast(0)]
            val cb = if (b < counts[r - 1]) centers[r - 1][b] else ca
            centers[r][i] = (ca + cb) / 2.0
        }

        val champ = bracket.get("championUuid")?.asString ?: ""
        val hasThird = bracket.has("thirdPlace") && !bracket.get("thirdPlace").isJsonNull
        val hasChampCol = champ.isNotEmpty() || hasThird
        // The extra column holds the podium only when a champion or third-place match exists;
        // otherwise a 24 px margin is added. For example, 3 rounds with a podium give 4 × 172 =
        // 688 px, which is 172 px more than the 516 px viewport.
        contentW = n * colW + (if (hasChampCol) colW else 24)
        // The height comes from the first round's row count and is then raised to fit the
        // third-place match below the final and the podium. For example, 4 first-round matches
        // give 274; a third-place match needs 130 + 19 + 30 + 38 + 16 = 233, so 274 stands.
        var ch = (if (counts[0] > 0) counts[0] else 1) * rowH + 10
        val finalCenter = centers[n - 1].getOrElse(0) { 0.0 }
        if (hasThird) ch = maxOf(ch, (finalCenter + matchH / 2 + 30 + matchH + 16).toInt())
        ch = maxOf(ch, (finalCenter + 44).toInt())
        contentH = ch
        // The clamp runs after the content size is known, so a shrunken bracket cannot leave the
        // view scrolled past its end.
        clampScroll()

        val baseX = px + 14 - scrollX
        // bodyTop shifts with scrollY, but the clip below uses the fixed bodyTop0, so content
        // scrolls under a still window.
        val bodyTop = bodyTop0 - scrollY

        // ---- top band (round labels) : outside the body clip ----
        ctx.method_44379(viewLeft, viewTop, viewRight, bandBottom)
        for (r in 0 until n) {
            val hx = baseX + r * colW
            // The player count shown is the match count × 2. The last two rounds get fixed names
            // instead.
            val players = counts[r] * 2
            val lbl = when (r) { n - 1 -> "ชิงชนะเลิศ"; n - 2 -> "รองชนะเลิศ"; else -> "รอบ $players คน" }
            TUi.t(ctx, field_22793, "§b${(r + 1).toString().padStart(2, '0')} §e$lbl", hx, viewTop + 3, 0xFFFFFF)
        }
        if (hasChampCol) TUi.t(ctx, field_22793, "แชมป์", baseX + n * colW, viewTop + 3, cGold)
        ctx.method_44380()
        ctx.method_25294(viewLeft, bandBottom, viewRight, bandBottom + 1, 0x33FFFFFF)

        // ---- body (scrolled) ----
        ctx.method_44379(viewLeft, bodyTop0, viewRight, viewBottom)
        // Connectors: from each previous-round match, out to the next-round match.
        for (r in 1 until n) {
            // Connectors run in the 38 px gap between a plate's right edge and the next column,
            // with the vertical run at its middle (19 px in). Lines are 2 px thick.
            val fxRight = baseX + (r - 1) * colW + plateW
            val nxLeft = baseX + r * colW
            val midX = fxRight + (nxLeft - fxRight) / 2
            for (i in 0 until counts[r]) {
                val cyN = (bodyTop + centers[r][i]).toInt()
                for (f in intArrayOf(2 * i, 2 * i + 1)) if (f < counts[r - 1]) {
                    val cyF = (bodyTop + centers[r - 1][f]).toInt()
                    // For each feeder: a stub out to the midline, then a vertical run to the
                    // target's centre, ordered so the top coordinate comes first.
                    ctx.method_25294(fxRight, cyF, midX + 2, cyF + 2, cLine)
                    if (cyF <= cyN) ctx.method_25294(midX, cyF, midX + 2, cyN + 2, cLine)
                    else ctx.method_25294(midX, cyN, midX + 2, cyF + 2, cLine)
                }
                // One horizontal run from the midline into the next-round match, drawn once per
                // match whether it has one feeder or two.
                ctx.method_25294(midX, cyN, nxLeft, cyN + 2, cLine)
            }
        }
        // matches with wave/arena tagged above each clash
        for (r in 0 until n) {
            val matches = rounds[r].asJsonObject.getAsJsonArray("matches")
            val x = baseX + r * colW
            // Counts only real matches within this round and restarts at 0 for each round, so wave
            // numbering is per round.
            var realIdx = 0
            for (i in 0 until counts[r]) {
                val m = matches[i].asJsonObject
                val cy = (bodyTop + centers[r][i]).toInt()
                // The tag is computed before the increment, so the first real match of a round
                // uses index 0.
                val tag = waveArenaTag(m, realIdx, arenaCount)
                if (isReal(m)) realIdx++
                drawMatch(ctx, m, x, cy - matchH / 2, tag)
            }
        }
        val players = root.getAsJsonObject("players")
        val finalX = baseX + (n - 1) * colW
        val finalCy = (bodyTop + centers[n - 1].getOrElse(0) { 0.0 }).toInt()
        if (hasThird) {
            // The third-place match sits 30 px below the final's bottom edge, in the final's
            // column, with its label 11 px above.
            val tp = bracket.getAsJsonObject("thirdPlace"); val ty = finalCy + matchH / 2 + 30
            TUi.t(ctx, field_22793, "ชิงอันดับ 3", finalX + 2, ty - 11, 0xCD8F52)
            drawMatch(ctx, tp, finalX, ty, "")
        }
        if (hasChampCol) {
            val runner = bracket.get("runnerUpUuid")?.asString ?: ""
            val third = bracket.get("thirdUuid")?.asString ?: ""
            // The podium box is centred on the final's row in the extra column.
            drawPodium(ctx, baseX + n * colW, finalCy, champ, runner, third, players)
        }
        ctx.method_44380()

        // Drawn after the body clip is removed, so the bars sit outside the clipped area. This is
        // also where the geometry used by the next click is refreshed.
        drawScrollbars(ctx, mouseX, mouseY)
        drawBack(ctx, mouseX, mouseY)
    }

    /**
     * A match counts as real only when both seats are filled and neither seat is "BYE"; byes and
     * half-filled matches get no tag and do not advance the wave index.
     */
    private fun isReal(m: JsonObject): Boolean {
        val p1 = m.get("p1")?.asString ?: ""; val p2 = m.get("p2")?.asString ?: ""
        return p1.isNotEmpty() && p2.isNotEmpty() && p1 != "BYE" && p2 != "BYE"
    }

    /** Wave/arena marker for a real match; byes get none. */
    private fun waveArenaTag(m: JsonObject, realIdx: Int, arenaCount: Int): String {
        if (!isReal(m)) return ""
        val arenaId = m.get("arenaId")?.asInt ?: -1
        // For example, with 2 arenas the real indices 0, 1, 2 map to waves 1, 1, 2. A non-negative
        // arenaId from the data is shown 1-based; otherwise arenas cycle as index % count + 1.
        val wave = realIdx / arenaCount + 1
        val arena = if (arenaId >= 0) arenaId + 1 else (realIdx % arenaCount) + 1
        return "รอบ $wave · สนาม $arena"
    }

    /**
     * yTop is the top of the first seat; the tag is drawn in the tagH band above it, which the
     * centring leaves free.
     */
    private fun drawMatch(ctx: class_332, m: JsonObject, x: Int, yTop: Int, tag: String) {
        if (tag.isNotEmpty()) TUi.t(ctx, field_22793, tag, x + 2, yTop - tagH + 1, 0x99AEDD)
        val winner = m.get("winner")?.asString ?: ""
        drawSeat(ctx, x, yTop, m.get("p1")?.asString ?: "", m.get("p1Name")?.asString ?: "", m.get("p1Wins")?.asInt ?: 0, winner)
        drawSeat(ctx, x, yTop + seatH + seatGap, m.get("p2")?.asString ?: "", m.get("p2Name")?.asString ?: "", m.get("p2Wins")?.asInt ?: 0, winner)
    }

    /**
     * Three rows of 20 px plus padding make a 68 px box centred on cy. Names come from the players
     * map by UUID: "?" when the UUID is not in the map, "-" when the place is empty.
     */
    private fun drawPodium(ctx: class_332, x: Int, cy: Int, first: String, second: String, thirdU: String, players: JsonObject?) {
        val r = 20; val boxH = r * 3 + 8
        val top = cy - boxH / 2
        ctx.method_25294(x, top, x + plateW, top + boxH, cGoldBox)
        ctx.method_25294(x, top, x + 4, top + boxH, cGold)
        ctx.method_25294(x, top, x + plateW, top + 1, 0x77FFE9A6)
        val rows = listOf(Triple(first, 1, cGold), Triple(second, 2, 0xFFCBD0E6.toInt()), Triple(thirdU, 3, 0xFFD08A46.toInt()))
        var ry = top + 4
        for ((uuid, num, color) in rows) {
            val nm = if (uuid.isNotEmpty()) players?.get(uuid)?.asString ?: "?" else "-"
            ctx.method_25294(x + 8, ry + 4, x + 21, ry + r - 4, 0x44000000)
            ctx.method_25294(x + 8, ry + 4, x + 21, ry + 5, color)
            TUi.c(ctx, field_22793, num.toString(), x + 14, ry + (r - 8) / 2, color)
            // A string that does not parse as a UUID simply gets no head icon; the number and name
            // are still drawn.
            if (uuid.isNotEmpty()) runCatching { UUID.fromString(uuid) }.getOrNull()
                ?.let { HeadIcon.draw(ctx, it, nm, x + 25, ry + (r - 14) / 2, 14) }
            TUi.t(ctx, field_22793, trim(nm, plateW - 46), x + 43, ry + (r - 8) / 2, color)
            ry += r
        }
    }

    private fun drawSeat(ctx: class_332, x: Int, y: Int, uuid: String, name: String, wins: Int, winner: String) {
        // An empty UUID is drawn as a bye too. The checks run bye first, then win, then loss, so a
        // bye seat never shows as a loser.
        val isBye = uuid == "BYE" || uuid.isEmpty()
        val isWin = winner.isNotEmpty() && uuid == winner
        val isLose = winner.isNotEmpty() && uuid != winner && !isBye
        val bg = if (isBye) cBye else if (isWin) cWin else if (isLose) cLose else cPlate
        val tab = if (isBye) cByeTab else if (isWin) cWinTab else if (isLose) cLoseTab else cTab
        ctx.method_25294(x, y, x + plateW, y + seatH, bg)
        ctx.method_25294(x, y, x + plateW, y + 1, 0x26FFFFFF)
        ctx.method_25294(x, y + seatH - 1, x + plateW, y + seatH, 0x30000000)
        ctx.method_25294(x, y, x + 3, y + seatH, tab)
        if (!isBye) runCatching { UUID.fromString(uuid) }.getOrNull()
            ?.let { HeadIcon.draw(ctx, it, name, x + 7, y + (seatH - 14) / 2, 14) }
        else for (k in 0 until 3) ctx.method_25294(x + 8 + k * 4, y + 5, x + 10 + k * 4, y + seatH - 5, 0x55FFFFFF)
        // 20 px is reserved for the win-count box only once the match has a winner and the seat is
        // occupied; before that the name gets the full width.
        val scoreW = if (!isBye && winner.isNotEmpty()) 20 else 0
        val col = if (isWin) "§f" else if (isLose) "§8" else if (isBye) "§8" else "§f"
        val label = if (isBye) "BYE" else name
        TUi.t(ctx, field_22793, col + trim(label, plateW - 26 - scoreW), x + 24, y + (seatH - 8) / 2, 0xFFFFFF)
        if (scoreW > 0) {
            val s = wins.toString(); val bx = x + plateW - 18; val bw = 14
            ctx.method_25294(bx, y + 3, bx + bw, y + seatH - 3, if (isWin) 0x5554DF92 else 0x33FFFFFF)
            // The count is centred in the 14 px box using the measured text width.
            TUi.t(ctx, field_22793, (if (isWin) "§a" else "§7") + s, bx + (bw - field_22793.method_1727(s)) / 2, y + (seatH - 8) / 2, 0xFFFFFF)
        }
    }

    /**
     * Drops characters one at a time until the text plus an ellipsis fits. If nothing fits, only
     * the ellipsis is returned; a non-positive width returns an empty string.
     */
    private fun trim(s: String, maxW: Int): String {
        if (maxW <= 0) return ""
        if (field_22793.method_1727(s) <= maxW) return s
        var t = s
        while (t.isNotEmpty() && field_22793.method_1727("$t…") > maxW) t = t.dropLast(1)
        return "$t…"
    }

    /**
     * Both upper bounds are floored at 0, so content smaller than the viewport pins the scroll to
     * 0 instead of giving a negative range.
     */
    private fun clampScroll() {
        val viewH = viewBottom - bodyTop0
        val viewW = viewRight - viewLeft
        scrollX = scrollX.coerceIn(0, (contentW - viewW).coerceAtLeast(0))
        scrollY = scrollY.coerceIn(0, (contentH - viewH).coerceAtLeast(0))
    }

    private fun drawScrollbars(ctx: class_332, mouseX: Int, mouseY: Int) {
        val viewH = viewBottom - bodyTop0
        val viewW = viewRight - viewLeft
        vHas = contentH > viewH; hHas = contentW > viewW
        if (vHas) {
            vTop = bodyTop0; vH = viewBottom - bodyTop0
            vMax = (contentH - viewH).coerceAtLeast(1)
            ctx.method_25294(vBarX, vTop, vBarX + 5, vTop + vH, 0x55000000)
            // The thumb length is proportional to the visible share of the content, with a minimum
            // of 18 px. For example, a 223 px track showing 223 of 400 px gives 124 px; vMax is
            // then 177, and scrollY 88 puts the thumb top 99 × 88 / 177 = 49 px down.
            vThumbH = (vH * viewH / contentH).coerceAtLeast(18)
            vThumbTop = vTop + (vH - vThumbH) * scrollY / vMax
            // The thumb stays highlighted while it is being dragged, even if the cursor has left
            // it.
            val hov = dragV || (mouseX in vBarX..(vBarX + 5) && mouseY in vThumbTop..(vThumbTop + vThumbH))
            ctx.method_25294(vBarX, vThumbTop, vBarX + 5, vThumbTop + vThumbH, if (hov) 0xFFAFCDF0.toInt() else 0xBB6A82B4.toInt())
        }
        if (hHas) {
            hLeft = viewLeft; hW = viewW
            hMax = (contentW - viewW).coerceAtLeast(1)
            ctx.method_25294(hLeft, hBarY, hLeft + hW, hBarY + 5, 0x55000000)
            // Same scheme horizontally, with a 22 px minimum. For example, 516 × 516 / 688 gives a
            // 387 px thumb over a 172 px scroll range.
            hThumbW = (hW * viewW / contentW).coerceAtLeast(22)
            hThumbLeft = hLeft + (hW - hThumbW) * scrollX / hMax
            val hov = dragH || (mouseY in hBarY..(hBarY + 5) && mouseX in hThumbLeft..(hThumbLeft + hThumbW))
            ctx.method_25294(hThumbLeft, hBarY, hThumbLeft + hThumbW, hBarY + 5, if (hov) 0xFFAFCDF0.toInt() else 0xBB6A82B4.toInt())
        }
    }

    private fun drawBack(ctx: class_332, mouseX: Int, mouseY: Int) {
        TUi.btn(ctx, field_22793, px + pw - 54, py + 6, 46, 15, mouseX, mouseY, 0xBB3478D8.toInt(), 0xFF7FB2FF.toInt(), "§fBack")
    }

    override fun method_25401(mouseX: Double, mouseY: Double, h: Double, v: Double): Boolean {
        // Shift + wheel scrolls horizontally.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Horizontal steps are 34 px and vertical steps 26 px. The delta is subtracted, so a
        // positive wheel delta moves the content back toward the start. For example, deltas of 0.4
        // produce no movement until the third, which carries 1.2 into one step and keeps 0.2.
        if (class_437.method_25442()) scrollX -= step * 34 else scrollY -= step * 26
        clampScroll(); return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // back: exact hitbox
            if (mouseX >= px + pw - 54 && mouseX < px + pw - 8 && mouseY >= py + 6 && mouseY < py + 21) {
                TournamentSounds.click(); method_25419(); return true
            }
            if (vHas && mouseX >= vBarX && mouseX < vBarX + 5 && mouseY >= vTop && mouseY < vTop + vH) {
                // Grabbing the thumb keeps its offset under the cursor. Clicking the track
                // elsewhere jumps so the thumb centres on the cursor.
                if (mouseY >= vThumbTop && mouseY < vThumbTop + vThumbH) { dragV = true; dragOff = (mouseY - vThumbTop).toInt() }
                else setVFromThumb((mouseY - vThumbH / 2).toInt())
                return true
            }
            if (hHas && mouseY >= hBarY && mouseY < hBarY + 5 && mouseX >= hLeft && mouseX < hLeft + hW) {
                if (mouseX >= hThumbLeft && mouseX < hThumbLeft + hThumbW) { dragH = true; dragOff = (mouseX - hThumbLeft).toInt() }
                else setHFromThumb((mouseX - hThumbW / 2).toInt())
                return true
            }
            // empty canvas → grab-to-pan (drag moves both axes)
            if (mouseX >= viewLeft && mouseX < viewRight && mouseY >= bodyTop0 && mouseY < viewBottom) {
                panning = true; panMX = mouseX.toInt(); panMY = mouseY.toInt(); panSX = scrollX; panSY = scrollY
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dx: Double, dy: Double): Boolean {
        if (dragV) { setVFromThumb((mouseY - dragOff).toInt()); return true }
        if (dragH) { setHFromThumb((mouseX - dragOff).toInt()); return true }
        if (panning) {
            // Content follows the cursor: dragging right lowers scrollX. The offset is measured
            // from the anchor, not accumulated per event.
            scrollX = panSX - (mouseX.toInt() - panMX)
            scrollY = panSY - (mouseY.toInt() - panMY)
            clampScroll(); return true
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Release clears all three drag modes at once, whichever one was active.
        if (button == 0 && (dragV || dragH || panning)) { dragV = false; dragH = false; panning = false; return true }
        return super.method_25406(mouseX, mouseY, button)
    }

    private fun setVFromThumb(thumbTop: Int) {
        val range = (vH - vThumbH).coerceAtLeast(1)
        val t = (thumbTop - vTop).coerceIn(0, range)
        // This is the inverse of the thumb placement in drawScrollbars: the position along the
        // free track is scaled to 0..vMax and rounded. The range is floored at 1 so a thumb
        // filling the track cannot divide by zero.
        scrollY = Math.round(t.toFloat() / range * vMax).coerceIn(0, vMax)
    }

    private fun setHFromThumb(thumbLeft: Int) {
        val range = (hW - hThumbW).coerceAtLeast(1)
        val t = (thumbLeft - hLeft).coerceIn(0, range)
        scrollX = Math.round(t.toFloat() / range * hMax).coerceIn(0, hMax)
    }

    /**
     * Closing reopens the screen passed in at construction.
     */
    override fun method_25419() { class_310.method_1551().method_1507(parent) }
}
