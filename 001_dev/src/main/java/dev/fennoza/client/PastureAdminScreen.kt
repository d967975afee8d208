/*
 * Shows an admin editor for the pasture config and sends the edited values back to the server on
 * Save. On the first init it copies ClientPastureState into mutable model fields, and every edit
 * after that works on the model. Each init builds text fields for the current tab from the model.
 * Each render draws labels and buttons and records their rectangles as Hit entries, which the
 * click handler then looks up. stash copies field text back into the model, so it must run before
 * anything that rebuilds the fields (tab switches, row add/delete, scrolling on Limits, Save), or
 * typed edits are lost.
 */
package dev.fennoza.client

import dev.fennoza.network.AdminResetPlayerPayload
import dev.fennoza.network.AdminSaveConfigPayload
import dev.fennoza.network.PermLimitPacket

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * หน้า Admin — แก้ config ทั้งหมดใน GUI แล้วกด Save เพื่อส่งกลับไปที่เซิร์ฟเวอร์
 */
@Environment(EnvType.CLIENT)
class PastureAdminScreen : class_437(class_2561.method_43470("Pasture Admin")) {

    /**
     * Panel width and height, plus the inner padding that every position below is offset by.
     */
    companion object {
        const val W = 384
        const val H = 252
        const val PAD = 12
    }

    /**
     * Top-left corner of the centred panel, recomputed on every init from the current screen size.
     */
    private var px = 0
    private var py = 0

    /**
     * Index into tabNames; the same 0–4 order drives the when branches in init, render, stash and
     * scroll handling.
     */
    private var tab = 0
    private val tabNames = listOf("General", "Limits", "Messages", "Workers", "Players")

    // model
    private var loaded = false
    /**
     * Working copies of the config, filled once by loadModel and sent only by save;
     * ClientPastureState itself is never written here.
     */
    private var mBlockId = ""
    private var mDefaultLimit = 2
    private val mPerms = ArrayList<MutablePerm>()
    /**
     * speed defaults to 1.0 for permissions that have a limit but no rank speed entry.
     */
    private class MutablePerm(var perm: String, var limit: Int, var speed: Double = 1.0)

    /** สร้าง widget ใหม่ ถ้าหน้านี้กำลังเปิดอยู่ */
    fun refresh() {
        // Rebuilds only when this screen is the one currently shown; because loaded stays true,
        // the rebuild reuses the model rather than re-reading ClientPastureState.
        if (field_22787?.field_1755 === this) method_41843()
    }
    private var mLimitReached = ""
    private var mPlaced = ""
    private var mCannotBreak = ""
    private var mCannotUse = ""
    private var mBrokeOwn = ""
    private var mAdminBroke = ""
    private var mBaseSpeed = 0.75
    private var mScanPerTick = 15
    private var mSearchHeight = 5
    private class MutableJob(val id: String, var enabled: Boolean)
    private val mJobs = ArrayList<MutableJob>()

    private val texts = ArrayList<class_342>()
    private var searchField: class_342? = null
    private var permScroll = 0   // แถวแรกที่แสดงในแท็บ Limits
    private var playerScroll = 0 // จำนวนผู้เล่นเยอะ — scroll ได้ (แท็บ Players)
    private var scrollAcc = 0.0

    /**
     * Returning false from this override keeps the game from pausing while the screen is open.
     */
    override fun method_25421() = false

    private fun loadModel() {
        val d = ClientPastureState
        mBlockId = d.pastureBlockId
        mDefaultLimit = d.defaultLimit
        mPerms.clear()
        // Limits and rank speeds arrive as separate lists and are merged into one row per
        // permission.
        d.permissionLimits.forEach { mPerms.add(MutablePerm(it.permission, it.limit)) }
        // ผูก speed เข้าตัว permission เดียวกัน (ไม่ตั้ง = 1.0 เดินปกติ)
        d.rankSpeeds.forEach { (perm, speed) ->
            val row = mPerms.firstOrNull { it.perm == perm }
            // A permission with a speed but no limit row gets a new row with limit 0; for example,
            // speed-only "vip" at 1.5 becomes ("vip", 0, 1.5).
            if (row != null) row.speed = speed
            else mPerms.add(MutablePerm(perm, 0, speed))
        }
        mLimitReached = d.messageLimitReached
        mPlaced = d.messagePlaced
        mCannotBreak = d.messageCannotBreak
        mCannotUse = d.messageCannotUse
        mBrokeOwn = d.messageBrokeOwn
        mAdminBroke = d.messageAdminBroke
        mBaseSpeed = d.baseWalkSpeed
        mScanPerTick = d.blocksScannedPerTick
        mSearchHeight = d.searchHeight
        mJobs.clear()
        d.workerJobs.forEach { (id, e) -> mJobs.add(MutableJob(id, e)) }
        // Set only here, so later inits and refresh keep unsaved edits instead of reloading server
        // state.
        loaded = true
    }

    /**
     * Click targets for the current frame; cleared at the start of each render and read by
     * method_25402.
     */
    private val hits = ArrayList<Hit>()
    private class Hit(val x: Int, val y: Int, val w: Int, val h: Int, val action: () -> Unit)

    override fun method_25426() {
        super.method_25426()
        // Model loading happens only on the first init of this screen instance.
        if (!loaded) loadModel()
        // Centres the panel; for example, a width of 854 gives px = (854 − 384) / 2 = 235.
        px = (field_22789 - W) / 2
        py = (field_22790 - H) / 2
        // The order in which fields are added to texts sets the indexes that stash reads back, so
        // creation order here and in the init helpers must match stash.
        texts.clear()
        searchField = null
        val top = contentTop()
        when (tab) {
            // General tab: texts[0] is the block id and texts[1] the default limit, capped at 6
            // characters.
            0 -> { field(px + 150, top + 4, 200, mBlockId); field(px + 150, top + 30, 60, mDefaultLimit.toString(), 6) }
            1 -> initLimits(top)
            2 -> initMessages(top)
            3 -> {
                field(px + PAD + 46, top, 40, mBaseSpeed.toString(), 5)
                field(px + PAD + 154, top, 36, mScanPerTick.toString(), 4)
                field(px + PAD + 262, top, 36, mSearchHeight.toString(), 3)
            }
            4 -> {                 // ช่องพิมพ์ชื่อผู้เล่นสำหรับ Reset Typed
                // The name box is kept out of texts, so stash ignores it, and it starts empty
                // after every rebuild.
                val f = class_342(field_22793, px + PAD, top, 176, 14, class_2561.method_43470(""))
                f.method_1880(24); method_37063(f); searchField = f
            }
        }
    }

    /**
     * Content starts 46 px below the panel top, under the header and the tab row.
     */
    private fun contentTop() = py + PAD + 34

    /**
     * Creates a 14 px high text box with a length cap (64 by default), fills it with the model
     * value, and appends it to texts.
     */
    private fun field(x: Int, y: Int, w: Int, v: String, max: Int = 64): class_342 {
        val f = class_342(field_22793, x, y, w, 14, class_2561.method_43470(""))
        f.method_1880(max); f.method_1852(v); method_37063(f); texts.add(f); return f
    }

    private fun initLimits(top: Int) {
        val visible = 6
        // Clamps the scroll after rows are deleted; with 8 rows and 6 visible the range is 0..2,
        // and with 6 or fewer it is 0.
        permScroll = permScroll.coerceIn(0, (mPerms.size - visible).coerceAtLeast(0))
        for (i in permScroll until minOf(permScroll + visible, mPerms.size)) {
            val p = mPerms[i]
            // Rows are 20 px apart, counted from the first visible row, not from row 0.
            val ry = top + 6 + (i - permScroll) * 20
            field(px + PAD, ry, 160, p.perm)
            field(px + PAD + 166, ry, 42, p.limit.toString(), 6)
            // Three fields per row, in the order permission, limit, speed; stash reads them in
            // that same order.
            field(px + PAD + 214, ry, 48, p.speed.toString(), 5)   // speed ต่อ permission
        }
    }

    private fun initMessages(top: Int) {
        // The list order here must match the six assignments in stash's tab-2 branch.
        var y = top + 2; val w = 218
        listOf(mLimitReached, mPlaced, mCannotBreak, mCannotUse, mBrokeOwn, mAdminBroke).forEach {
            field(px + 148, y, w, it, 200); y += 20
        }
    }

    /**
     * Draws the button, reports whether the mouse hovers it, and always registers its rectangle
     * for clicks.
     */
    private fun btn(ctx: class_332, x: Int, y: Int, w: Int, h: Int, mx: Int, my: Int, base: Int, bright: Int, label: String, action: () -> Unit): Boolean {
        val hov = PastureUi.button(ctx, x, y, w, h, mx, my, base, bright, label)
        hits.add(Hit(x, y, w, h, action)); return hov
    }

    /**
     * Left empty so the background is not drawn a second time; render draws it itself before the
     * panel.
     */
    override fun method_25420(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // background is drawn once at the start of method_25394
    }

    override fun method_25394(ctx: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Without clearing, rectangles from earlier frames or other tabs would stay clickable.
        hits.clear()
        super.method_25420(ctx, mouseX, mouseY, delta)
        PastureUi.drawPanel(ctx, px, py, W, H, 0x3AC040FF, 0xC040FF) // ม่วง

        // header
        ctx.method_25303(field_22793, "§7← Esc", px + PAD, py + PAD - 4, 0xAAAAAA)
        ctx.method_25300(field_22793, "§dPasture Admin", px + W / 2, py + PAD - 4, 0xFFFFFF)
        // แท็บ
        val tabW = (W - PAD * 2) / tabNames.size
        tabNames.forEachIndexed { i, n ->
            val active = i == tab
            btn(ctx, px + PAD + i * tabW, py + PAD + 14, tabW - 2, 16, mouseX, mouseY,
                if (active) 0xBB9020CC.toInt() else 0xBB3A4056.toInt(),
                if (active) 0xFFDD66FF.toInt() else 0xFF8FA0C8.toInt(), "§f$n") {
                // stash runs before the tab index changes, so it reads the fields of the tab being
                // left.
                stash(); tab = i; method_41843()
            }
        }

        // เนื้อหาแท็บ
        when (tab) {
            0 -> renderGeneral(ctx)
            1 -> renderLimits(ctx, mouseX, mouseY)
            2 -> renderMessages(ctx)
            3 -> renderWorkers(ctx, mouseX, mouseY)
            4 -> renderPlayers(ctx, mouseX, mouseY)
        }

        // ปุ่มบันทึก
        btn(ctx, px + PAD, py + H - PAD - 16, 96, 16, mouseX, mouseY, 0xBB11AA33.toInt(), 0xFF55FF77.toInt(), "§fSave") { save() }

        // Called after the panel is drawn so the text boxes appear on top of it.
        super.method_25394(ctx, mouseX, mouseY, delta)   // วาด EditBox ด้านบน (อยู่ในพื้นที่เนื้อหา)

        // feedback บันทึก
        val d = ClientPastureState
        // The server's save feedback is shown above the panel until feedbackUntilMs passes.
        if (d.feedbackMessage.isNotEmpty() && System.currentTimeMillis() < d.feedbackUntilMs) {
            val c = if (d.feedbackSuccess) "§a" else "§c"
            ctx.method_25300(field_22793, c + d.feedbackMessage, px + W / 2, py - 12, 0xFFFFFF)
        }
    }

    private fun lbl(ctx: class_332, t: String, x: Int, y: Int) = ctx.method_25303(field_22793, t, x, y, 0xFFFFFF)

    private fun renderGeneral(ctx: class_332) {
        val top = contentTop()
        lbl(ctx, "§fBlock ID", px + PAD, top + 7)
        lbl(ctx, "§fLimit เริ่มต้น", px + PAD, top + 33)
        val d = ClientPastureState
        // The total sums the counts of every dimension, even though only the first six are listed
        // below.
        val total = d.dimCounts.sumOf { it.second }
        lbl(ctx, "§fPasture ทั้งหมด §e$total §7อัน", px + PAD, top + 66)
        var y = top + 82
        d.dimCounts.take(6).forEach { (dim, c) ->
            ctx.method_25303(field_22793, "§7• §b$dim §7— §e$c", px + PAD + 6, y, 0xAAAAAA); y += 14
        }
    }

    private fun renderLimits(ctx: class_332, mx: Int, my: Int) {
        val top = contentTop()
        ctx.method_25303(field_22793, "§7permission → §eจำนวนเครื่อง §7| §bความเร็ว(x) §7— ค่าสูงสุดที่ตรงถูกใช้", px + PAD, top - 8, 0xAAAAAA)
        val visible = 6
        for (i in permScroll until minOf(permScroll + visible, mPerms.size)) {
            val ry = top + 6 + (i - permScroll) * 20
            btn(ctx, px + PAD + 276, ry, 40, 14, mx, my, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fDel") {
                // stash first so edits in visible rows reach the model before removeAt shifts the
                // indexes; i is the absolute row index captured for this button.
                stash(); mPerms.removeAt(i); method_41843()
            }
        }
        btn(ctx, px + PAD, top + 6 + visible * 20, 96, 15, mx, my, 0xBB1E6FB0.toInt(), 0xFF66C0FF.toInt(), "§fAdd Row") {
            // New rows get a placeholder permission and limit 4, with speed left at 1.0.
            stash(); mPerms.add(MutablePerm("pasturelimit.limit.new", 4)); method_41843()
        }
        // ปุ่ม scroll ↑↓
        val maxScroll = (mPerms.size - visible).coerceAtLeast(0)
        if (maxScroll > 0) {
            // Both arrows stash and rebuild because the visible text fields are bound to specific
            // row indexes.
            btn(ctx, px + W - PAD - 16, top, 16, 14, mx, my, 0xBB3A4056.toInt(), 0xFF8FA0C8.toInt(), "§f▲") { stash(); permScroll = (permScroll - 1).coerceAtLeast(0); method_41843() }
            btn(ctx, px + W - PAD - 16, top + 6 + (visible - 1) * 20, 16, 14, mx, my, 0xBB3A4056.toInt(), 0xFF8FA0C8.toInt(), "§f▼") { stash(); permScroll = (permScroll + 1).coerceAtMost(maxScroll); method_41843() }
        }
    }

    private fun renderMessages(ctx: class_332) {
        val top = contentTop()
        val labels = listOf("เกินลิมิต", "วางสำเร็จ", "ทำลายไม่ได้", "ใช้ไม่ได้", "ทำลายเอง", "Admin ทำลาย")
        var y = top + 4
        labels.forEach { lbl(ctx, "§f$it", px + PAD, y); y += 20 }
        ctx.method_25303(field_22793, "§7&a &e &c = สี | {limit} {current} {remaining} {owner}", px + PAD, py + H - PAD - 34, 0xAAAAAA)
    }

    private fun renderWorkers(ctx: class_332, mx: Int, my: Int) {
        val top = contentTop()
        lbl(ctx, "§fSpeed", px + PAD, top + 3)
        lbl(ctx, "§fScan/t", px + PAD + 106, top + 3)
        lbl(ctx, "§fสูง ±", px + PAD + 216, top + 3)
        ctx.method_25303(field_22793, "§7เปิด/ปิดงานทั้งเซิร์ฟ (ราย pasture ใช้ปุ่ม Jobs ในเมนูผู้เล่น)", px + PAD, top + 20, 0xAAAAAA)
        val listTop = top + 32; val rowH = 18
        val visible = 6
        // Job rows have no text fields, so scrolling and toggling change state directly and need
        // no stash or rebuild; the next frame shows the change.
        jobScroll = jobScroll.coerceIn(0, (mJobs.size - visible).coerceAtLeast(0))
        for (i in jobScroll until minOf(jobScroll + visible, mJobs.size)) {
            val j = mJobs[i]; val ry = listTop + (i - jobScroll) * rowH
            ctx.method_25296(px + PAD, ry - 2, px + W - PAD - 24, ry + 14, 0x882D3D44.toInt(), PastureUi.darker(0x882D3D44.toInt()))
            ctx.method_25303(field_22793, "§f" + field_22793.method_27523(j.id, 272), px + PAD + 6, ry + 1, 0xFFFFFF)
            val on = j.enabled
            btn(ctx, px + W - PAD - 74, ry - 1, 44, 14, mx, my,
                if (on) 0xBB11AA33.toInt() else 0xBBCC1111.toInt(), if (on) 0xFF55FF77.toInt() else 0xFFFF6666.toInt(),
                if (on) "§fON" else "§fOFF") { j.enabled = !j.enabled }
        }
        val maxScroll = (mJobs.size - visible).coerceAtLeast(0)
        if (maxScroll > 0) {
            btn(ctx, px + W - PAD - 16, listTop, 16, 14, mx, my, 0xBB3A4056.toInt(), 0xFF8FA0C8.toInt(), "§f▲") { jobScroll = (jobScroll - 1).coerceAtLeast(0) }
            btn(ctx, px + W - PAD - 16, listTop + (visible - 1) * rowH, 16, 14, mx, my, 0xBB3A4056.toInt(), 0xFF8FA0C8.toInt(), "§f▼") { jobScroll = (jobScroll + 1).coerceAtMost(maxScroll) }
        }
    }

    private fun onOff(b: Boolean) = if (b) "ON" else "OFF"

    private fun renderPlayers(ctx: class_332, mx: Int, my: Int) {
        val top = contentTop()
        // Reset ผู้เล่นตามชื่อที่พิมพ์ในช่องค้นหา
        btn(ctx, px + PAD + 182, top - 1, 120, 16, mx, my, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fReset Typed") {
            // A blank or whitespace-only name sends nothing.
            val n = searchField?.method_1882()?.trim() ?: ""
            if (n.isNotEmpty()) ClientPlayNetworking.send(AdminResetPlayerPayload(n))
        }
        // รายชื่อผู้เล่น — scroll ตอนเยอะ
        val list = ClientPastureState.players
        val listTop = top + 24; val rowH = 18
        val visible = 7
        if (list.isEmpty()) ctx.method_25300(field_22793, "§7ยังไม่มีข้อมูลผู้เล่น", px + W / 2, listTop + 18, 0xAAAAAA)
        playerScroll = playerScroll.coerceIn(0, (list.size - visible).coerceAtLeast(0))
        for (i in playerScroll until minOf(playerScroll + visible, list.size)) {
            val p = list[i]; val ry = listTop + (i - playerScroll) * rowH
            ctx.method_25296(px + PAD, ry - 2, px + W - PAD - 64, ry + 14, 0x882D3D44.toInt(), PastureUi.darker(0x882D3D44.toInt()))
            ctx.method_25303(field_22793, "§f${p.name} §7— §e${p.count} §7อัน", px + PAD + 6, ry + 1, 0xFFFFFF)
            btn(ctx, px + W - PAD - 58, ry - 1, 56, 14, mx, my, 0xBBCC1111.toInt(), 0xFFFF6666.toInt(), "§fReset") {
                // Each row's button sends that row's player name straight away; no confirmation
                // and no Save are involved.
                ClientPlayNetworking.send(AdminResetPlayerPayload(p.name))
            }
        }
        val maxScroll = (list.size - visible).coerceAtLeast(0)
        if (maxScroll > 0) {
            btn(ctx, px + W - PAD - 16, listTop, 16, 14, mx, my, 0xBB3A4056.toInt(), 0xFF8FA0C8.toInt(), "§f▲") { playerScroll = (playerScroll - 1).coerceAtLeast(0) }
            btn(ctx, px + W - PAD - 16, listTop + (visible - 1) * rowH, 16, 14, mx, my, 0xBB3A4056.toInt(), 0xFF8FA0C8.toInt(), "§f▼") { playerScroll = (playerScroll + 1).coerceAtMost(maxScroll) }
        }
    }

    private var jobScroll = 0   // รายการ Jobs อาจยาว — scroll ได้

    /** ดึงค่าจาก field ของแท็บปัจจุบันเข้า model ก่อนสลับ/บันทึก */
    private fun stash() {
        when (tab) {
            // Non-numeric input keeps the previous value instead of failing.
            0 -> if (texts.size >= 2) { mBlockId = texts[0].method_1882().trim(); mDefaultLimit = texts[1].method_1882().toIntOrNull() ?: mDefaultLimit }
            // idx walks the fields three per visible row, starting at permScroll, which mirrors
            // how initLimits created them.
            1 -> { var idx = 0; for (i in permScroll until minOf(permScroll + 6, mPerms.size)) {
                if (idx + 2 < texts.size) { mPerms[i].perm = texts[idx].method_1882().trim(); mPerms[i].limit = texts[idx + 1].method_1882().toIntOrNull() ?: mPerms[i].limit; mPerms[i].speed = texts[idx + 2].method_1882().toDoubleOrNull() ?: mPerms[i].speed }
                idx += 3 } }
            2 -> if (texts.size >= 6) { mLimitReached = texts[0].method_1882(); mPlaced = texts[1].method_1882(); mCannotBreak = texts[2].method_1882(); mCannotUse = texts[3].method_1882(); mBrokeOwn = texts[4].method_1882(); mAdminBroke = texts[5].method_1882() }
            3 -> if (texts.size >= 3) { mBaseSpeed = texts[0].method_1882().toDoubleOrNull() ?: mBaseSpeed; mScanPerTick = texts[1].method_1882().toIntOrNull() ?: mScanPerTick; mSearchHeight = texts[2].method_1882().toIntOrNull() ?: mSearchHeight }
            // 4 (Players) ไม่มี field config ใน model — ไม่ต้อง stash
        }
    }

    private fun save() {
        // Pulls the current tab's field text into the model first, so values typed but not yet
        // switched away from are included.
        stash()
        ClientPlayNetworking.send(AdminSaveConfigPayload(
            pastureBlockId = mBlockId, defaultLimit = mDefaultLimit,
            permissionLimits = mPerms.filter { it.perm.isNotBlank() }.map { PermLimitPacket(it.perm, it.limit) },
            messageLimitReached = mLimitReached, messagePlaced = mPlaced, messageCannotBreak = mCannotBreak,
            messageCannotUse = mCannotUse, messageBrokeOwn = mBrokeOwn, messageAdminBroke = mAdminBroke,
            baseWalkSpeed = mBaseSpeed, blocksScannedPerTick = mScanPerTick, searchHeight = mSearchHeight,
            workerJobs = mJobs.map { it.id to it.enabled },
            rankSpeeds = mPerms.filter { it.perm.isNotBlank() && it.speed > 1.0 }.map { it.perm to it.speed },
        ))
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Left button only; hits are checked in registration order (tabs, tab content, then Save),
        // and the first match handles the click.
        if (button == 0) for (h in hits) {
            if (mouseX >= h.x && mouseX <= h.x + h.w && mouseY >= h.y && mouseY <= h.y + h.h) {
                PastureSounds.click(); h.action(); return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, hAmount: Double, vAmount: Double): Boolean {
        // Fractional wheel deltas add up until they reach a whole step; for example, 0.4 three
        // times gives 1.2, so step = 1 and 0.2 is carried over. toInt truncates toward zero, so
        // −1.3 gives −1.
        scrollAcc += vAmount
        val step = scrollAcc.toInt()
        scrollAcc -= step
        // A positive step (wheel up) lowers the first visible row. Limits needs stash and a
        // rebuild because its rows are text fields.
        if (tab == 1) { val m = (mPerms.size - 6).coerceAtLeast(0); if (m > 0) { stash(); permScroll = (permScroll - step).coerceIn(0, m); method_41843(); return true } }
        if (tab == 3) { val m = (mJobs.size - 6).coerceAtLeast(0); if (m > 0) { jobScroll = (jobScroll - step).coerceIn(0, m); return true } }
        // The limit 7 matches the visible player row count in renderPlayers.
        if (tab == 4) { val m = (ClientPastureState.players.size - 7).coerceAtLeast(0); if (m > 0) { playerScroll = (playerScroll - step).coerceIn(0, m); return true } }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount)
    }

    override fun method_25404(keyCode: Int, sc: Int, mods: Int): Boolean {
        // 256 is the GLFW Escape key code; the screen closes by setting the current screen to
        // null.
        if (keyCode == 256) { PastureSounds.closeMenu(); class_310.method_1551().method_1507(null); return true }
        return super.method_25404(keyCode, sc, mods)
    }
}
