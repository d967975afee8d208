/*
 * Draws a tournament's participant roster from TournamentClientState.participantsJson next to a
 * column for adding players, and sends add and remove requests through GardaRenClient.send. Each
 * pass of method_25394 clears hits and registers every button and online-name row again, and
 * method_25402 tests a left click against that list, so a clickable area exists only after a frame
 * has drawn it. Removing a player takes two clicks: X stores the uuid in pendingRemove, and a
 * second click on the wider "Remove?" button sends the request. The edit controls appear only
 * while the data's canEdit flag is true.
 */
package dev.gardaren.client.screens

import com.google.gson.JsonObject

import dev.gardaren.client.GardaRenClient
import dev.gardaren.client.TColor
import dev.gardaren.client.TField
import dev.gardaren.client.TUi
import dev.gardaren.client.TournamentClientState
import dev.gardaren.client.TournamentSounds

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

import org.lwjgl.glfw.GLFW

/** รายชื่อผู้สมัคร + เพิ่ม/ลบผู้เล่น (OP) + ปุ่ม Back */
@Environment(EnvType.CLIENT)
class TournamentParticipantsScreen : class_437(class_2561.method_43470("Participants")) {

    /**
     * A click hits when x <= mouseX < x + w and y <= mouseY < y + h, so the right and bottom edges
     * are outside.
     */
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    /**
     * Entries are added in drawing order, and method_25402 runs the first one that matches.
     */
    private val hits = ArrayList<Hit>()

    private val pw = 420
    private val ph = 252
    /**
     * This is recomputed on every access, so the panel stays centred when field_22789 changes; for
     * example, 854 gives (854 - 420) / 2 = 217.
     */
    private val px get() = (field_22789 - pw) / 2
    private val py get() = (field_22790 - ph) / 2

    private val rowH = 20
    private var scroll = 0
    private var onlineScroll = 0
    /**
     * Holds the fractional part of wheel input, so only whole steps move either list.
     */
    private var scrollAcc = 0.0

    private val listX get() = px + 8
    private val listW = 244
    private val listTop get() = py + 40
    /**
     * Leaves 26 px under the list for the Back button at py + ph - 20.
     */
    private val listBottom get() = py + ph - 26

    private val addX get() = px + 260
    private val addW = 150
    private var nameField: TField? = null
    private var pendingRemove: String? = null

    override fun method_25426() {
        super.method_25426()
        val keep = nameField?.text ?: ""
        // Text already typed is carried into the new TField when method_25426 runs again.
        nameField = TField(addX, py + 52, addW, 15, "ชื่อผู้เล่น", 32).also { it.text = keep }
    }

    override fun method_25421() = false

    private fun data(): JsonObject? = TournamentClientState.participantsJson
    private fun canEdit() = data()?.get("canEdit")?.asBoolean ?: false
    /**
     * This is empty when there is no data or no id, and sendAdd and sendRemove then send nothing.
     */
    private fun tid() = data()?.get("id")?.asString ?: ""

    /**
     * Only the pending confirmation is dropped, because every frame reads participantsJson again
     * and nothing else is cached.
     */
    fun refresh() {
        pendingRemove = null
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        hits.clear()
        TUi.panel(context, px, py, pw, ph)

        val d = data()
        val name = d?.get("name")?.asString ?: "-"
        val count = d?.get("count")?.asInt ?: 0
        val checked = d?.get("checkedIn")?.asInt ?: 0
        val maxP = d?.get("maxPlayers")?.asInt ?: 0
        val editable = canEdit()
        TUi.cT(
            context, field_22793,
            class_2561.method_43470("§bผู้สมัคร §7· §r").method_10852(TColor.toText(name)),
            px + pw / 2, py + 8, 0xFFFFFF,
        )
        // For example, count 5 with maxPlayers 16 shows "5/16", and a maxPlayers of 0 or a missing
        // one shows just "5".
        val cntTxt = if (maxP > 0) "$count/$maxP" else "$count"
        TUi.c(
            context, field_22793,
            "§f$cntTxt §7คน §8· §aเช็คอินแล้ว §f$checked",
            px + pw / 2, py + 21, 0xFFFFFF,
        )

        // Both columns register their hits before Back, so they are tested before it.
        drawRoster(context, mouseX, mouseY, editable)
        drawAddColumn(context, mouseX, mouseY, editable)

        button(context, mouseX, mouseY, px + pw / 2 - 40, py + ph - 20, 80, 15, "§7Back", 0xBB444455.toInt(), 0xFF9090A0.toInt()) {
            // Back only sends "open" and does not close this screen itself.
            GardaRenClient.send("open")
        }
    }

    private fun drawRoster(context: class_332, mouseX: Int, mouseY: Int, editable: Boolean) {
        val players = data()?.getAsJsonArray("players")
        val top = listTop
        val bottom = listBottom

        if (players == null || players.size() == 0) {
            TUi.c(context, field_22793, "§7ยังไม่มีผู้สมัคร", listX + listW / 2, top + 60, 0xAAAAAA)
            return
        }
        // จำกัด scroll ไม่ให้เลื่อนเกินรายการ
        scroll = scroll.coerceIn(0, (players.size() * rowH - (bottom - top)).coerceAtLeast(0))

        // Rows are drawn between method_44379 and method_44380 over the list rectangle, and the
        // empty-list return happens before the first call, so the pair stays matched.
        context.method_44379(listX, top, listX + listW, bottom)
        var y = top - scroll
        for ((i, el) in players.withIndex()) {
            val o = el.asJsonObject
            // Only rows that overlap the list area, with a 2 px margin, are drawn, but y advances
            // for every player so the numbers and offsets stay correct.
            if (y + rowH > top - 2 && y < bottom + 2) {
                val pn = o.get("name")?.asString ?: "?"
                val uuid = o.get("uuid")?.asString ?: ""
                val ci = o.get("checkedIn")?.asBoolean ?: false
                val elim = o.get("eliminated")?.asBoolean ?: false

                context.method_25294(listX, y, listX + listW, y + rowH - 3, 0x33FFFFFF)
                TUi.t(context, field_22793, "§7${i + 1}.", listX + 4, y + 5, 0xFFFFFF)

                // Eliminated outranks checked-in, so an eliminated player who checked in shows the
                // elimination badge.
                val (badText, badColor) = when {
                    elim -> "ตกรอบ" to 0xCCB03030.toInt()
                    ci -> "เช็คอินแล้ว" to 0xCC2E9D4A.toInt()
                    else -> "ยังไม่เช็คอิน" to 0xCC555570.toInt()
                }
                val bw = field_22793.method_1727(badText) + 12
                // 66 px reserves room for the 62 px confirm button and 20 px for the 16 px X, each
                // with a small gap; with no edit right or no uuid, no button or space is used.
                val btnW = if (editable && uuid.isNotEmpty()) (if (pendingRemove == uuid) 66 else 20) else 0
                val right = listX + listW - 2
                var rightEdge = right
                if (btnW > 0) {
                    if (pendingRemove == uuid) {
                        button(context, mouseX, mouseY, right - 62, y + 2, 62, rowH - 6, "§fRemove?", 0xBBCC3333.toInt(), 0xFFFF7777.toInt()) {
                            sendRemove(uuid)
                        }
                    } else {
                        button(context, mouseX, mouseY, right - 16, y + 2, 16, rowH - 6, "§fX", 0xBB803030.toInt(), 0xFFDD8888.toInt()) {
                            pendingRemove = uuid
                        }
                    }
                    rightEdge = right - btnW
                }
                context.method_25294(rightEdge - bw, y + 3, rightEdge, y + rowH - 4, badColor)
                TUi.t(context, field_22793, "§f$badText", rightEdge - bw + 6, y + 5, 0xFFFFFF)
                // With the X button, rightEdge is listX + 222, so the name gets 196 - bw px; below
                // 12 px the name is hidden, otherwise method_27523 fits it to that width.
                val nameMaxW = (rightEdge - bw) - 4 - (listX + 22)
                val shown = if (nameMaxW < 12) "" else field_22793.method_27523(pn, nameMaxW)
                TUi.t(context, field_22793, "§f$shown", listX + 22, y + 5, 0xFFFFFF)
            }
            y += rowH
        }
        context.method_44380()
        // scrollbar
        val total = players.size() * rowH
        val trackH = bottom - top
        if (total > trackH) {
            // Integer math: with trackH 186 and total 240, the thumb is 144 px, and thumbY moves
            // through the remaining 42 px as scroll goes from 0 to 54.
            val thumbH = (trackH * trackH / total).coerceAtLeast(14)
            val maxS = total - trackH
            val thumbY = top + (trackH - thumbH) * scroll / maxS
            context.method_25294(listX + listW + 2, top, listX + listW + 4, bottom, 0x33FFFFFF)
            context.method_25294(listX + listW + 2, thumbY, listX + listW + 4, thumbY + thumbH, 0xAA6699CC.toInt())
        }
    }

    // ── คอลัมน์ "เพิ่มผู้เล่น" ────────────────────────────────
    private fun drawAddColumn(context: class_332, mouseX: Int, mouseY: Int, editable: Boolean) {
        // In read-only mode neither the field nor the online list is drawn, so none of their hits
        // exist.
        if (!editable) {
            TUi.t(context, field_22793, "§eแก้ไขรายชื่อ", addX, listTop, 0xFFFFFF)
            context.method_25294(addX, listTop + 14, addX + addW, listTop + 52, 0x33FFFFFF)
            TUi.t(context, field_22793, "§cแข่งเริ่มแล้ว", addX + 6, listTop + 20, 0xFFFFFF)
            TUi.t(context, field_22793, "§7เพิ่ม/ลบผู้เล่นได้เฉพาะ", addX + 6, listTop + 32, 0xFFFFFF)
            TUi.t(context, field_22793, "§7ก่อนเริ่มแข่งเท่านั้น", addX + 6, listTop + 42, 0xFFFFFF)
            return
        }
        TUi.t(context, field_22793, "§eเพิ่มผู้เล่น §8(OP)", addX, listTop, 0xFFFFFF)
        nameField?.render(context, field_22793)

        button(context, mouseX, mouseY, addX, py + 72, addW, 16, "§fAdd", 0xBB11AA33.toInt(), 0xFF55FF77.toInt()) { submitAdd() }

        TUi.t(context, field_22793, "§7ออฟไลน์ก็เพิ่มได้ (พิมพ์ชื่อ)", addX, py + 92, 0xFFFFFF)

        // ออนไลน์ดึงสด + กรอง
        val filter = nameField?.text?.trim() ?: ""
        // Players whose uuid is already on the roster are left out of the online list.
        val regUuids = data()?.getAsJsonArray("players")
            ?.mapNotNull { it.asJsonObject.get("uuid")?.asString }?.toSet() ?: emptySet()
        // If method_1562 returns null or anything in the chain throws, the list is simply empty.
        val online = runCatching {
            val list = class_310.method_1551().method_1562()?.method_2880()
                ?.filter { it.method_2966().id.toString() !in regUuids }
                ?.map { it.method_2966().name }
                ?.filter { filter.isEmpty() || it.contains(filter, ignoreCase = true) }
                ?.sortedBy { it.lowercase() }
                ?: emptyList<String>()
            list
        }.getOrElse { emptyList() }

        TUi.t(context, field_22793, "§7ออนไลน์ §8(${online.size}) §7คลิกเพิ่ม", addX, py + 106, 0xFFFFFF)
        val oTop = py + 118; val oRowH = 13; val oRows = 8
        // For example, 11 names in 8 rows allow onlineScroll from 0 to 3; this clamp also fixes
        // any value the wheel handler pushed out of range.
        onlineScroll = onlineScroll.coerceIn(0, (online.size - oRows).coerceAtLeast(0))
        for (i in 0 until oRows) {
            val idx = i + onlineScroll
            if (idx >= online.size) break
            val n = online[idx]
            val ry = oTop + i * oRowH
            val hov = mouseX in addX..(addX + addW) && mouseY in ry..(ry + oRowH - 1)
            context.method_25294(addX, ry, addX + addW, ry + oRowH - 1, if (hov) 0x66324055 else 0x33FFFFFF)
            TUi.t(context, field_22793, "§f$n", addX + 4, ry + 3, 0xFFFFFF)
            // Clicking a name sends that name straight away, without using the text field.
            hits.add(Hit(addX, ry, addW, oRowH - 1) { sendAdd(n) })
        }
        if (online.isEmpty()) TUi.t(context, field_22793, "§8(ไม่มี)", addX + 4, oTop + 3, 0xFFFFFF)
    }

    private fun submitAdd() {
        // The field is cleared right after sending, whatever the outcome of the request.
        val n = nameField?.text?.trim() ?: return
        if (n.isEmpty()) return
        sendAdd(n)
        nameField?.text = ""
    }

    private fun sendAdd(name: String) {
        val id = tid()
        if (id.isEmpty()) return
        // The JSON is built by string templates, so every free-form value goes through esc first.
        GardaRenClient.send("adminAddPlayer", "{\"id\":\"$id\",\"name\":\"${esc(name)}\"}")
    }

    private fun sendRemove(uuid: String) {
        val id = tid()
        if (id.isEmpty()) return
        pendingRemove = null
        GardaRenClient.send("adminRemovePlayer", "{\"id\":\"$id\",\"uuid\":\"${esc(uuid)}\"}")
    }

    /**
     * Drops double quotes, backslashes and characters below 0x20, so a"b becomes ab and the value
     * cannot end the JSON string early.
     */
    private fun esc(s: String) = s.filter { it != '"' && it != '\\' && it.code >= 0x20 }

    private fun button(context: class_332, mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int, label: String, base: Int, bright: Int, act: () -> Unit) {
        TUi.btn(context, field_22793, x, y, w, h, mx, my, base, bright, label)
        hits.add(Hit(x, y, w, h, act))
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        // Two inputs of 0.5 give step 0 and then step 1; toInt truncates toward zero, so -0.5 also
        // waits in scrollAcc.
        scrollAcc += vertical
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // Below py + 118 within the add column, the wheel moves the online list; that value is
        // clamped only at the next draw.
        if (mouseX >= addX && mouseX < addX + addW && mouseY >= py + 118) { // เหนือออนไลน์ = เลื่อนออนไลน์
            onlineScroll -= step; return true
        }
        val n = data()?.getAsJsonArray("players")?.size() ?: 0
        // The roster moves 18 px per step and uses the same clamp as drawRoster.
        scroll = (scroll - step * 18).coerceIn(0, (n * rowH - (listBottom - listTop)).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            // Without edit rights the field is forced out of focus, so it cannot keep taking
            // input.
            if (canEdit()) nameField?.click(mouseX, mouseY) else nameField?.focused = false
            // Clearing here means any click away cancels a pending removal, while a click on X
            // sets it again through its action.
            pendingRemove = null
            hits.forEach { h ->
                if (mouseX >= h.x && mouseX < h.x + h.w && mouseY >= h.y && mouseY < h.y + h.h) {
                    TournamentSounds.click(); h.action(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25400(c: Char, modifiers: Int): Boolean {
        // Typed characters reach the field only while editing is allowed.
        if (canEdit() && nameField?.charTyped(c) == true) return true
        return super.method_25400(c, modifiers)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape is handled before the field sees it, so it closes the screen even while the field
        // has focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter submits only when the field is focused and editing is allowed; otherwise the
            // key falls through.
            if (nameField?.focused == true && canEdit()) { TournamentSounds.click(); submitAdd(); return true }
        }
        if (canEdit() && nameField?.keyPressed(keyCode) == true) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25419() { class_310.method_1551().method_1507(null) }
}
