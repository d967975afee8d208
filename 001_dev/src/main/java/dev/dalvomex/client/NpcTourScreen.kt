/*
 * Edits one NPC's guide-tour settings in place: toggles, the speed slider, the sound arrows, the
 * reward buttons and the stop list change npc.tour directly, while the text fields reach it only
 * through applyFields. method_25394 draws each control and method_25402 hit-tests it from the same
 * computed coordinates. Opening a stop, key code 256 and Save each run applyFields first. Only
 * Save calls admin.saveToServer, so the other exits keep changes in memory only.
 */
package dev.dalvomex.client

import dev.dalvomex.config.NpcDef
import dev.dalvomex.config.NpcTourStop
import dev.zentavik.config.PtReward
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import kotlin.math.roundToInt

/**
 * Guide Tour editor — screen for ONE npc: tour toggles, walk speed, arrive sound,
 * chat messages, rewards and the list of stop points.
 */
@Environment(EnvType.CLIENT)
class NpcTourScreen(
    private val admin: NpcAdminScreen,
    private val back: class_437,
    private val npc: NpcDef
) : class_437(class_2561.method_43470("Tour")) {

    /**
     * These stay null until method_25426 creates them, which is why applyFields reads them with ?.
     * calls.
     */
    private var labelField: class_342? = null
    private var autoSecField: class_342? = null
    private var moneyField: class_342? = null
    private var startMsgField: class_342? = null
    private var finishMsgField: class_342? = null
    private var cancelMsgField: class_342? = null
    /**
     * Index of the first visible stop row, kept within 0..max(0, stops.size - maxRows); for
     * example, 5 stops and 3 rows allow 0..2.
     */
    private var scroll = 0
    private var scrollAcc = 0.0
    private var status = ""
    /**
     * Set only by a press on the slider and cleared by the next release, so only drags that start
     * on the slider change the speed.
     */
    private var draggingSpeed = false

    private val panelW = 486
    private val panelH = 352
    /**
     * Recomputed on every read so the panel stays centred. For example, field_22789 = 854 gives px
     * = (854 - 486) / 2 = 184. Every coordinate below derives from px and py.
     */
    private val px get() = (field_22789 - panelW) / 2
    private val py get() = (field_22790 - panelH) / 2
    private val cx get() = px + 18
    private val right get() = px + panelW - 18
    private val sx get() = cx + 164
    private val sy get() = py + 74
    private val sliderW = 168
    private val sliderH = 12
    /**
     * Row i starts at stopsY + i * (rowH + 2), so rows are 20 px apart.
     */
    private val stopsY get() = py + 242
    private val rowH = 18
    private val maxRows = 3

    private val C_ON = -0x66EECCAB
    private val C_ON_H = -0x33DDBB56
    private val C_GO = -0x66EEAACD
    private val C_GO_H = -0x33DD55BC
    private val C_AMBER = -0x66AACCEF
    private val C_AMBER_H = -0x335599DE

    override fun method_25426() {
        super.method_25426()
        // Each run rebuilds the fields from npc.tour, so any text not yet copied back by
        // applyFields is replaced by the stored value.
        val label = class_342(field_22793, cx + 92, py + 50, 200, 16, class_2561.method_43470(""))
        label.method_1880(60); label.method_1852(npc.tour.buttonLabel)
        method_37063(label); labelField = label

        val autoSec = class_342(field_22793, cx + 64, py + 72, 36, 16, class_2561.method_43470(""))
        autoSec.method_1880(3); autoSec.method_1852(npc.tour.autoAdvanceSeconds.toString())
        method_37063(autoSec); autoSecField = autoSec

        val sm = class_342(field_22793, cx + 56, py + 132, 392, 16, class_2561.method_43470(""))
        sm.method_1880(200); sm.method_1852(npc.tour.startMsg); method_37063(sm); startMsgField = sm
        val fm = class_342(field_22793, cx + 56, py + 154, 392, 16, class_2561.method_43470(""))
        fm.method_1880(200); fm.method_1852(npc.tour.finishMsg); method_37063(fm); finishMsgField = fm
        val cm = class_342(field_22793, cx + 56, py + 176, 392, 16, class_2561.method_43470(""))
        cm.method_1880(200); cm.method_1852(npc.tour.cancelMsg); method_37063(cm); cancelMsgField = cm

        // The money field starts empty and applyFields never copies it. Its text is read only when
        // + Money is clicked.
        val mf = class_342(field_22793, cx + 192, py + 200, 66, 16, class_2561.method_43470(""))
        mf.method_1880(9); mf.method_47404(class_2561.method_43470("§7money"))
        method_37063(mf); moneyField = mf
    }

    private fun applyFields() {
        // A blank label is ignored, so the button text can never be cleared.
        labelField?.method_1882()?.let { if (it.isNotBlank()) npc.tour.buttonLabel = it }
        // Non-numeric text keeps the old value, and numbers are clamped: "100" becomes 60 and "1"
        // becomes 2.
        autoSecField?.method_1882()?.trim()?.toIntOrNull()?.let {
            npc.tour.autoAdvanceSeconds = it.coerceIn(2, 60)
        }
        startMsgField?.method_1882()?.let { npc.tour.startMsg = it }
        finishMsgField?.method_1882()?.let { npc.tour.finishMsg = it }
        cancelMsgField?.method_1882()?.let { npc.tour.cancelMsg = it }
    }

    private fun setSpeedFromMouse(mx: Int) {
        // Maps the mouse to 0..1 across the 168 px track, clamping outside it. For example, mx =
        // sx + 84 gives 0.45, and sx + 50 gives 0.3893, which rounds to 0.39.
        val t = ((mx - sx).toDouble() / sliderW).coerceIn(0.0, 1.0)
        // Speed ranges 0.30..0.60, rounded to two decimals
        npc.tour.walkSpeed = ((0.30 + t * (0.60 - 0.30)) * 100).roundToInt() / 100.0
    }

    override fun method_25420(ctx: class_332, mx: Int, my: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mx: Int, my: Int, delta: Float) {
        super.method_25420(ctx, mx, my, delta)
        npcPanel(ctx, px, py, panelW, panelH)
        ctx.method_25303(field_22793, "§7< Back", px + 10, py + 7, 0xAAAAAA)
        ctx.method_25300(field_22793, "Guide Tour", px + panelW / 2, py + 7, 0xFFFFFF)

        npcBtn(ctx, cx, py + 28, 96, 16, if (npc.tour.enabled) "Tour: ON" else "Tour: OFF", C_ON, C_ON_H, mx, my)
        npcBtn(ctx, cx + 104, py + 28, 92, 16, if (npc.tour.titleOnArrive) "Title: ON" else "Title: OFF", C_ON, C_ON_H, mx, my)
        npcBtn(ctx, cx + 204, py + 28, 84, 16, if (npc.tour.allowSkip) "Skip: ON" else "Skip: OFF", C_ON, C_ON_H, mx, my)
        npcBtn(ctx, cx + 296, py + 28, 132, 16, if (npc.tour.autoAdvance) "Auto-walk: ON" else "Auto-walk: OFF", C_ON, C_ON_H, mx, my)
        ctx.method_25303(field_22793, "§7ปุ่มเริ่ม:", cx, py + 54, 0xCCCCCC)
        // Walk speed
        ctx.method_25303(field_22793, "§7วิ:", cx, py + 76, 0xCCCCCC)
        ctx.method_25303(field_22793, "§7Speed", cx + 120, py + 76, 0xCCCCCC)
        ctx.method_25294(sx, sy, sx + sliderW, sy + sliderH, -0x78000000)
        // This inverts setSpeedFromMouse: a speed of 0.45 gives t = 0.5 and puts the knob at sx +
        // 84. A speed outside 0.30..0.60 pins the knob to an end.
        val t = ((npc.tour.walkSpeed - 0.30) / 0.30).coerceIn(0.0, 1.0)
        val kx = sx + (sliderW * t).toInt()
        ctx.method_25296(sx, sy, kx, sy + sliderH, -0x33DD8834, -0x33EEBB78)
        ctx.method_25294(kx - 2, sy - 2, kx + 2, sy + sliderH + 2, -0x1)
        ctx.method_25303(field_22793, "§e${"%.2f".format(npc.tour.walkSpeed)}", sx + sliderW + 8, py + 76, 0xFFFFFF)
        // Arrive sound — [<][name][>]
        ctx.method_25303(field_22793, "§7เสียงถึงจุด:", cx, py + 98, 0xCCCCCC)
        npcBtn(ctx, cx + 80, py + 94, 14, 16, "<", C_ON, C_ON_H, mx, my)
        val snd = npc.tour.arriveSound.ifBlank { "(none)" }
        ctx.method_25300(field_22793, "§e$snd", cx + 150, py + 98, 0xFFFFFF)
        npcBtn(ctx, cx + 204, py + 94, 14, 16, ">", C_ON, C_ON_H, mx, my)

        ctx.method_25303(field_22793, "§8ข้อความแชท (ใช้ %player% ได้):", cx, py + 120, 0xFFFFFF)
        ctx.method_25303(field_22793, "§7เริ่ม:", cx, py + 134, 0xCCCCCC)
        ctx.method_25303(field_22793, "§7จบ:", cx, py + 156, 0xCCCCCC)
        ctx.method_25303(field_22793, "§7ยกเลิก:", cx, py + 178, 0xCCCCCC)

        ctx.method_25303(field_22793, "§7รางวัล §f${npc.tour.rewards.size}", cx, py + 204, 0xFFFFFF)
        npcBtn(ctx, cx + 100, py + 200, 86, 16, "+ Item Rwd", C_GO, C_GO_H, mx, my)
        npcBtn(ctx, cx + 264, py + 200, 74, 16, "+ Money", C_AMBER, C_AMBER_H, mx, my)

        ctx.method_25303(field_22793, "§7จุดทัวร์ §f${npc.tour.stops.size} §8(คลิกแก้, X ลบ)", cx, py + 226, 0xFFFFFF)
        val list = npc.tour.stops
        // Clamped before drawing because stops may have been removed or added since the last
        // frame, which could leave scroll past the end.
        scroll = scroll.coerceIn(0, (list.size - maxRows).coerceAtLeast(0))
        for (i in 0 until maxRows) {
            val idx = i + scroll
            if (idx >= list.size) break
            val stop = list[idx]
            val ry = stopsY + i * (rowH + 2)
            // Hover covers the whole row from cx to right. The X drawn on hover marks the 20 px
            // removal zone that method_25402 checks.
            val hov = hit(mx, my, cx, ry, panelW - 36, rowH)
            val bg = if (hov) -0x77DACFC0 else 0x55151820
            ctx.method_25296(cx, ry, right, ry + rowH, bg, npcDarker(bg))
            // The '&' in names becomes '§', so formatting codes typed with & take effect. The
            // number shown is idx + 1, counted from the list start, not from the visible row.
            ctx.method_25303(
                field_22793,
                "§f${idx + 1}. ${stop.name.replace('&', '§')} §7(${stop.lines.size} บรรทัด, path ${stop.path.size})",
                cx + 6, ry + 5, 0xFFFFFF
            )
            if (hov) ctx.method_25303(field_22793, "§cX", right - 12, ry + 5, 0xFFFFFF)
        }
        if (list.isEmpty()) ctx.method_25303(field_22793, "§8ยังไม่มีจุด — กด + Stop ตรงที่ยืน", cx + 6, stopsY + 5, 0xFFFFFF)

        if (status.isNotBlank()) ctx.method_25303(field_22793, status, cx, py + panelH - 42, 0xFFFFFF)
        npcBtn(ctx, cx, py + panelH - 26, 84, 16, "+ Stop", C_GO, C_GO_H, mx, my)
        npcBtn(ctx, right - 56, py + panelH - 26, 56, 16, "Save", C_GO, C_GO_H, mx, my)
        super.method_25394(ctx, mx, my, delta)
    }

    override fun method_25401(mx: Double, my: Double, h: Double, v: Double): Boolean {
        // Deltas accumulate so that small fractions add up: three deltas of 0.4 give steps 0, 0
        // and 1, leaving 0.2. A positive v moves toward the first stop, and toInt truncates toward
        // zero, so -1.3 steps -1 and keeps -0.3.
        scrollAcc += v
        val step = scrollAcc.toInt()
        scrollAcc -= step
        scroll = (scroll - step).coerceIn(0, (npc.tour.stops.size - maxRows).coerceAtLeast(0))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        // Each hit box here repeats a rectangle drawn in method_25394. If one moves without the
        // other, clicks land on the wrong control.
        if (hit(mx, my, cx, py + 28, 96, 16)) { NpcSounds.click(); npc.tour.enabled = !npc.tour.enabled; return true }
        if (hit(mx, my, cx + 104, py + 28, 92, 16)) {
            NpcSounds.click(); npc.tour.titleOnArrive = !npc.tour.titleOnArrive; return true
        }
        if (hit(mx, my, cx + 204, py + 28, 84, 16)) { NpcSounds.click(); npc.tour.allowSkip = !npc.tour.allowSkip; return true }
        if (hit(mx, my, cx + 296, py + 28, 132, 16)) { NpcSounds.click(); npc.tour.autoAdvance = !npc.tour.autoAdvance; return true }
        // The box is padded 3 px on each side, so a press at sx - 3 sets 0.30. The press itself
        // sets the speed, and method_25403 continues it.
        if (hit(mx, my, sx - 3, sy - 3, sliderW + 6, sliderH + 6)) { NpcSounds.click(); draggingSpeed = true; setSpeedFromMouse(mx); return true }
        // The cycle list starts with "" for no sound, followed by admin.data.sounds.
        val sounds = listOf("") + admin.data.sounds
        if (hit(mx, my, cx + 80, py + 94, 14, 16)) {
            // A sound missing from the list has index -1, which is clamped to 0 and so counts as
            // none. With ["", a, b] and none selected, < picks (0 - 1 + 3) % 3 = 2, which is b.
            NpcSounds.click(); val i = sounds.indexOf(npc.tour.arriveSound).coerceAtLeast(0)
            npc.tour.arriveSound = sounds[(i - 1 + sounds.size) % sounds.size]; return true
        }
        if (hit(mx, my, cx + 204, py + 94, 14, 16)) {
            NpcSounds.click(); val i = sounds.indexOf(npc.tour.arriveSound).coerceAtLeast(0)
            npc.tour.arriveSound = sounds[(i + 1) % sounds.size]; return true
        }
        val list = npc.tour.stops
        for (i in 0 until maxRows) {
            val idx = i + scroll
            if (idx >= list.size) break
            val ry = stopsY + i * (rowH + 2)
            // The match is inclusive, ry..ry + rowH, so it is one pixel taller than the drawn row.
            // Clicks in the 2 px gaps match no row.
            if (my !in ry..(ry + rowH)) continue
            // The rightmost 20 px of a row deletes the stop at once, without confirmation. The
            // next frame re-clamps scroll.
            if (hit(mx, my, right - 20, ry, 20, rowH)) { NpcSounds.click(); list.removeAt(idx); return true }
            if (mx > right - 20 || mx < cx) continue
            // applyFields runs first, so typed text is already in npc.tour if method_25426 later
            // rebuilds the fields from it.
            NpcSounds.click(); applyFields()
            class_310.method_1551().method_1507(NpcTourStopScreen(admin, this, npc, list[idx]))
            return true
        }
        if (hit(mx, my, cx, py + panelH - 26, 84, 16)) {
            // A null from capturePos cancels the add, shows an error status and still consumes the
            // click.
            val pos = capturePos() ?: run { NpcSounds.error(); status = "§cหาตำแหน่งไม่ได้"; return true }
            NpcSounds.click()
            // The default name uses list.size + 1 read before the add, so with 2 stops the new one
            // is numbered 3.
            list.add(NpcTourStop().also { it.pos = pos; it.name = "จุดที่ ${list.size + 1}" })
            status = "§aเพิ่มจุดที่ตำแหน่งคุณแล้ว"
            return true
        }
        // + Item Reward — take item from the MAIN HAND
        if (hit(mx, my, cx + 100, py + 200, 86, 16)) {
            val mc = class_310.method_1551()
            val stack = mc.field_1724?.method_6047()
            val rm = mc.field_1687?.method_30349()
            // A null mc.field_1724, a null mc.field_1687 or an empty stack all refuse the reward
            // with the same message.
            if (stack == null || stack.method_7960() || rm == null) {
                NpcSounds.error(); status = "§cถือไอเทมในมือก่อน"; return true
            }
            try {
                // The reward is fully built before add is called, so if building it throws,
                // nothing is added and only the error status shows.
                npc.tour.rewards.add(PtReward().apply {
                    type = "ITEM"
                    // itemSnbt comes from stack.method_46651(1) together with rm, while itemCount
                    // separately records the held count.
                    itemSnbt = stack.method_46651(1)
                        .method_57358(rm).toString()
                    itemCount = stack.method_7947()
                    displayName = stack.method_7964().string
                })
                NpcSounds.click(); status = "§areward: ${stack.method_7964().string} x${stack.method_7947()}"
            } catch (e: Exception) { NpcSounds.error(); status = "§cอ่านไอเทมไม่สำเร็จ" }
            return true
        }
        // + Money reward
        if (hit(mx, my, cx + 264, py + 200, 74, 16)) {
            val amt = moneyField?.method_1882()?.trim()?.toDoubleOrNull()
            // Blank input, text, 0 and negative amounts are all rejected before a reward is added.
            if (amt == null || amt <= 0) { NpcSounds.error(); status = "§cใส่จำนวนเงินก่อน"; return true }
            npc.tour.rewards.add(PtReward().apply { type = "MONEY"; moneyAmount = amt })
            // The status shows whole units with grouping; for example, 1500000.0 shows as
            // 1,500,000.
            NpcSounds.click(); status = "§areward: ${"%,.0f".format(amt)}"
            return true
        }
        if (hit(mx, my, right - 56, py + panelH - 26, 56, 16)) {
            // This is the only path that sends data. Other edits stay in the shared npc object
            // until Save is pressed.
            NpcSounds.click(); applyFields(); admin.saveToServer(); status = "§aSaved"; return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        // After a drag starts on the slider, movement anywhere keeps updating the speed, clamped
        // to the track ends.
        if (draggingSpeed) { setSpeedFromMouse(mouseX.toInt()); return true }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (draggingSpeed) { draggingSpeed = false; return true }
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25404(key: Int, scan: Int, mods: Int): Boolean {
        // Key code 256 returns to back after applyFields, keeping the edits in npc without sending
        // them to the server.
        if (key == 256) {
            NpcSounds.click(); applyFields(); class_310.method_1551().method_1507(back); return true
        }
        return super.method_25404(key, scan, mods)
    }

    override fun method_25421() = false
}
