/*
 * Draws world-quest boards in the world after entities each frame. For every board in the client
 * view that is in the current dimension and within 40 blocks, it places the board's model mesh
 * using its position, yaw, tilt and scale. When the camera is on the board's front side, it also
 * draws a text panel over the model's anchor. Models come by hash from ClientWqState; a missing
 * one is requested from the server while its hash is not yet in requested, and the board shows
 * only its fallback panel until the model arrives. The yaw and tilt math that places the anchor
 * also decides whether the player is looking at a board, and the result goes to
 * WqBoardController.aimingBoard after each pass.
 */
package dev.ixnedor.client

import dev.ixnedor.config.WqView
import dev.ixnedor.network.WqModelReqPayload
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_1068
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_7833
import net.minecraft.class_811

/**
 * วาดกระดานข้อมูลแบบ 3D ดิบ ๆ (กล่อง + quad เรียบ ๆ) พิกัดโลก
 *
 * โมเดล .bbmodel: 1 พิกเซล = 1/16 ของ block → พิกัด element ÷ 16 = block units
 * anchor ระบุตำแหน่ง "ผ้า/ป้าย" ในพิกัดเดียวกับ element.
 */
@Environment(EnvType.CLIENT)
object WqBoardRenderer {

    /**
     * Returns the cached model or null. A blank hash is never requested, and a hash is sent only
     * when it is absent from models and requested.add reports it as new, so later frames do not
     * resend it.
     */
    private fun modelFor(hash: String): BbModel? {
        if (hash.isBlank()) return null
        ClientWqState.models[hash]?.let { return it }
        if (hash !in ClientWqState.models) {
            if (requested.add(hash)) ClientPlayNetworking.send(WqModelReqPayload(hash))
        }
        return null
    }

    fun register() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            val client = class_310.method_1551()
            val world = client.field_1687 ?: return@register
            val view = ClientWqState.view
            // Clears the aiming flag so it cannot stay true once every board is gone.
            if (view.boards.isEmpty()) { WqBoardController.aimingBoard = false; return@register }
            val dimNow = world.method_27983().method_29177().toString()
            val cam = ctx.camera().method_19326()
            val mx = ctx.matrixStack() ?: return@register
            val cons = ctx.consumers() ?: return@register
            val look = client.field_1724?.method_5720()
            var aiming = false

            for (b in view.boards) {
                if (b.dim != dimNow) continue
                val model = modelFor(b.modelHash)
                val dx = b.x - cam.field_1352; val dy = b.y - cam.field_1351; val dz = b.z - cam.field_1350
                // Compares squared distances to avoid a square root; for example dx=30, dz=30
                // gives 1800 > 1600, so the board is skipped.
                if (dx * dx + dy * dy + dz * dz > 40.0 * 40.0) continue

                val s = (1f / 16f)
                // The board scale is clamped to 0.5..5 before it affects either the mesh or the
                // anchor math.
                val sc = b.scale.toFloat().coerceIn(0.5f, 5f)
                // จุดกึ่งกลาง anchor (model px → block) หลังสเกล
                val anc = model?.anchor
                // Anchor indices 0..2 hold the minimum corner and 3..5 the maximum corner in model
                // pixels. For example y 16..48 gives (16+48)/2/16 = 2 blocks. Without an anchor,
                // the code uses 2 blocks up and depth 0.
                val aLocY = if (anc != null) (anc[1] + anc[4]) / 2f * s else 2f
                val aLocZ = if (anc != null) (anc[2] + anc[5]) / 2f * s else 0f
                val aLy = aLocY * sc; val aLz = aLocZ * sc
                // หมุนตามเอียง (แกน X) แล้วตาม yaw (แกน Y) → ตำแหน่ง anchor เทียบกล้อง
                val ty = Math.toRadians(b.tilt.toDouble())
                // Rotates the anchor's (y, z) about X by tilt. At tilt 90 this gives ry = -aLz and
                // rz = aLy.
                val ryRaw = aLy * cos(ty) - aLz * sin(ty)
                val rzRaw = aLy * sin(ty) + aLz * cos(ty)
                // Uses the same yaw angle that is applied to the matrix below, so the computed
                // anchor matches the drawn one.
                val ryawDeg = (if (b.flip) 0f else 180f) - b.yaw
                val rad = Math.toRadians(ryawDeg.toDouble())
                val ry = ryRaw; val rz = rzRaw
                // Spreads the rotated depth rz over world x and z by the yaw angle.
                val wx1 = rz * sin(rad)
                val wz1 = rz * cos(rad)
                val anchorDx = b.x + wx1 - cam.field_1352
                val anchorDy = b.y + ry - cam.field_1351
                val anchorDz = b.z + wz1 - cam.field_1350
                // เห็นหน้ากระดานเมื่อกล้องอยู่เลย anchor ไปทาง +Z ของกระดาน
                val cx = -dx; val cy = -dy; val cz = -dz
                // Rotates the camera offset into the board's frame with the same yaw and tilt.
                // With yaw angle 0 and tilt 0, lcz is just the camera's z offset, so the front
                // shows once the camera is past the anchor depth.
                val lz0 = cx * sin(rad) + cz * cos(rad)
                val lcz = -cy * sin(ty) + lz0 * cos(ty)
                val frontVisible = lcz > aLz
                // เงื่อนไขเล็ง: มองตรง anchor + อยู่ใกล้
                val ddist = sqrt(anchorDx * anchorDx + anchorDy * anchorDy + anchorDz * anchorDz)
                // The ddist > 0.01 guard keeps the normalisation away from a near-zero divisor.
                if (frontVisible && look != null && ddist < 40.0 && ddist > 0.01) {
                    val dot = anchorDx / ddist * look.field_1352 + anchorDy / ddist * look.field_1351 + anchorDz / ddist * look.field_1350
                    // Sets a wider cone when closer: 0.955 is about 17 degrees within 12 blocks,
                    // and 0.985 about 10 degrees beyond.
                    val threshold = if (ddist < 12.0) 0.955 else 0.985
                    if (dot > threshold) aiming = true
                }
                // The push here is paired with the pop after drawing, so each board's translate,
                // rotate and scale stay local to that board.
                mx.method_22903()
                mx.method_22904(dx, dy, dz)
                // yaw + เอียง + สเกล
                mx.method_22907(class_7833.field_40716.rotationDegrees(ryawDeg))
                if (b.tilt != 0f) mx.method_22907(class_7833.field_40714.rotationDegrees(b.tilt))
                mx.method_22905(sc, sc, sc)
                if (model != null) drawMesh(mx, cons, model)
                if (frontVisible) drawPanel(client, mx, cons, view, b.textBg, model)
                mx.method_22909()
            }
            // Written once per pass; it is true if any board in range met the aiming test.
            WqBoardController.aimingBoard = aiming
        }
    }

    /**
     * Holds hashes already sent so that each frame does not request the same model again.
     */
    internal val requested = CopyOnWriteArraySet<String>()
    private const val VISIBLE_ROWS = 8

    /**
     * Converts element corners from pixels to blocks and face UVs to 0..1 by texture size; for
     * example u 16 on a 64-wide texture becomes 0.25. Each face pairs v1 with its lower or first
     * edge and v0 with the opposite edge. Faces with no texture, an unknown texture index or an
     * unknown direction are skipped.
     */
    private fun drawMesh(mx: class_4587, cons: class_4597, model: BbModel) {
        val s = (1f / 16f)
        val e = mx.method_23760()
        for (el in model.elements) for ((dir, face) in el.faces) {
            // ด้านที่ไม่มี texture → ไม่วาด
            if (face.texture < 0) continue
            val tex = model.texture(face.texture) ?: continue
            val rt = class_1921.method_23689(tex)
            val buf = cons.getBuffer(rt)
            val n = FACE_NORMAL[dir] ?: continue
            val x0 = el.from[0] * s; val y0 = el.from[1] * s; val z0 = el.from[2] * s
            val x1 = el.to[0] * s; val y1 = el.to[1] * s; val z1 = el.to[2] * s
            val u0 = face.uv[0] / model.texWidth; val v0 = face.uv[1] / model.texHeight
            val u1 = face.uv[2] / model.texWidth; val v1 = face.uv[3] / model.texHeight
            when (dir) {
                "north" -> { q(buf, e, n, x1, y0, z0, u0, v1); q(buf, e, n, x0, y0, z0, u1, v1); q(buf, e, n, x0, y1, z0, u1, v0); q(buf, e, n, x1, y1, z0, u0, v0) }
                "south" -> { q(buf, e, n, x0, y0, z1, u0, v1); q(buf, e, n, x1, y0, z1, u1, v1); q(buf, e, n, x1, y1, z1, u1, v0); q(buf, e, n, x0, y1, z1, u0, v0) }
                "west" -> { q(buf, e, n, x0, y0, z0, u0, v1); q(buf, e, n, x0, y0, z1, u1, v1); q(buf, e, n, x0, y1, z1, u1, v0); q(buf, e, n, x0, y1, z0, u0, v0) }
                "east" -> { q(buf, e, n, x1, y0, z1, u0, v1); q(buf, e, n, x1, y0, z0, u1, v1); q(buf, e, n, x1, y1, z0, u1, v0); q(buf, e, n, x1, y1, z1, u0, v0) }
                "up" -> { q(buf, e, n, x0, y1, z1, u0, v1); q(buf, e, n, x1, y1, z1, u1, v1); q(buf, e, n, x1, y1, z0, u1, v0); q(buf, e, n, x0, y1, z0, u0, v0) }
                "down" -> { q(buf, e, n, x0, y0, z0, u0, v1); q(buf, e, n, x1, y0, z0, u1, v1); q(buf, e, n, x1, y0, z1, u1, v0); q(buf, e, n, x0, y0, z1, u0, v0) }
            }
        }
    }

    private val FACE_NORMAL = mapOf(
        "north" to floatArrayOf(0f, 0f, -1f),
        "south" to floatArrayOf(0f, 0f, 1f),
        "west" to floatArrayOf(-1f, 0f, 0f),
        "east" to floatArrayOf(1f, 0f, 0f),
        "up" to floatArrayOf(0f, 1f, 0f),
        "down" to floatArrayOf(0f, -1f, 0f),
    )

    /**
     * Emits one vertex in opaque white, using the fixed LIGHT value and overlay, with the normal
     * passed through the pose entry.
     */
    private fun q(buf: class_4588, e: class_4587.class_4665, n: FloatArray, x: Float, y: Float, z: Float, u: Float, v: Float) {
        buf.method_56824(e, x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(LIGHT).method_60831(e, n[0], n[1], n[2])
    }

    /**
     * Content width in panel units. drawPanel scales the panel so these 180 units span the
     * anchor's width.
     */
    private const val PANEL_W = 180f     // ความกว้างเนื้อหาในหน่วย unscaled (text-px)
    private const val LINE = 10f

    private const val LIGHT = 15728880

    /** แผง UI บนหน้ากระดาน (world space) */
    private fun drawPanel(client: class_310, mx: class_4587, cons: class_4597, view: WqView, textBg: Boolean, model: BbModel?) {
        val tr = client.field_1772
        val active = view.phase == "ACTIVE"
        val list = view.leaderboard
        // For example, an active quest with 20 entries gives 4+8 = 12 lines (120 units), and other
        // phases give 30.
        val h = LINE * (if (active) 4 + minOf(VISIBLE_ROWS, list.size) else 3)
        // กึ่งกลาง anchor (หน้าด้าน +Z), กว้างเท่า anchor; หน่วย text-px, แกน y ชี้ลง
        val anc = model?.anchor
        // Divides the anchor width in blocks by PANEL_W; an anchor from x 0 to 32 gives 2/180.
        val k = (if (anc != null) (anc[3] - anc[0]) / 16f else 2f) / PANEL_W
        mx.method_22903()
        // Dividing a sum by 32 takes the midpoint in blocks; the extra 0.02 puts the panel just in
        // front of the anchor's front face.
        if (anc != null) mx.method_46416((anc[0] + anc[3]) / 32f, (anc[1] + anc[4]) / 32f, anc[5] / 16f + 0.02f)
        else mx.method_46416(0f, 2f, 0f)
        // The negative y scale makes y grow downward, and the next translate centres the panel on
        // the anchor.
        mx.method_22905(k, -k, k)
        mx.method_46416(-PANEL_W / 2, -h / 2, 0f)
        val e = mx.method_23760()
        val white = WhiteTex.id()
        // Adds a 4-unit margin and sits at z -1, behind the bar (-0.5), the fill (-0.4) and the
        // text (0).
        if (textBg) rect(cons, e, white, -4f, -4f, PANEL_W + 4, h + 4, -1f, 0x99000000.toInt())
        rich(client, mx, cons, listOf(WqTexts.t("boardHeader", "W O R L D   Q U E S T")), 0f, "§6")
        if (active) {
            val donate = if (view.activeQuestJson.isNotBlank()) WqDonate.items(view.activeQuestJson) else emptyList()
            rich(client, mx, cons, WqRich.trimToWidth(tr, WqRich.parse(view.questName, donate), PANEL_W.toInt(), "§f"), LINE, "§f")
            rich(client, mx, cons, WqRich.trimToWidth(tr, WqRich.parse(view.questDesc, donate), PANEL_W.toInt(), "§7"), LINE * 2, "§7")
            val by = LINE * 3 + 1
            rect(cons, e, white, 0f, by, PANEL_W, by + 7, -0.5f, 0xCC0C0C1A.toInt())
            val frac = ClientWqState.progressFraction()
            if (frac > 0f) rect(cons, e, white, 0f, by, PANEL_W * frac, by + 7, -0.4f, 0xFF1EA64C.toInt())
            // Clamps and writes scroll back so it stays in range as the list changes. For example,
            // 11 entries with scroll 10 become 3, showing rows 3..10.
            val first = WqBoardController.scroll.coerceIn(0, (list.size - VISIBLE_ROWS).coerceAtLeast(0))
            WqBoardController.scroll = first
            for (i in first until minOf(first + VISIBLE_ROWS, list.size)) {
                val r = list[i]; val y = LINE * (4 + i - first)
                val rk = WqLeaderFmt.rank(i)
                text(tr, e, cons, rk, 2f, y)
                // Row layout: the rank starts at x 2, the head follows 5 units after the rank, and
                // the name starts 11 units later. The amount is right-aligned to PANEL_W-2, and
                // the name is trimmed to fit before it with a 4-unit gap.
                var x = 5f + tr.method_1727(rk)
                if (r.uuid.isNotBlank()) head(client, cons, e, r.uuid, x, y)
                x += 11
                val amt = WqLeaderFmt.amount(r.amount)
                val ax = PANEL_W - 2 - tr.method_1727(amt)
                text(tr, e, cons, "§f" + tr.method_27523(r.name, (ax - x - 4).toInt()), x, y)
                text(tr, e, cons, amt, ax, y)
            }
        } else if (view.phase == "REST") {
            rich(client, mx, cons, listOf(WqTexts.t("nextStartText", "เควสถัดไปเริ่มใน ") + WorldQuestScreen.countdown(view.nextStartAtMs)), LINE * 1.5f, "§7")
        } else {
            rich(client, mx, cons, listOf(WqTexts.t("idleLine1", "ยังไม่มีเควสที่กำลังทำ")), LINE, "§7")
            rich(client, mx, cons, listOf(WqTexts.t("idleLine2", "โปรดรอเควสถัดไปเริ่ม")), LINE * 2, "§8")
        }
        mx.method_22909()
    }

    /** ข้อความ + ไอคอน [N] (WqRich) กึ่งกลางแผง */
    private fun rich(client: class_310, mx: class_4587, cons: class_4597, segs: List<Any>, y: Float, color: String) {
        val tr = client.field_1772
        var x = (PANEL_W - WqRich.width(tr, segs, color)) / 2
        for (s in segs) {
            if (s is String) {
                text(tr, mx.method_23760(), cons, "$color$s", x, y)
                x += tr.method_1727("$color$s")
            } else {
                mx.method_22903()
                mx.method_46416(x + WqRich.ICON_W / 2f, y + 4f, 0f)
                mx.method_22905(9f, -9f, 1f)
                client.method_1480().method_23178(s as class_1799, class_811.field_4317, LIGHT, class_4608.field_21444, mx, cons, client.field_1687, 0)
                mx.method_22909()
                x += WqRich.ICON_W
            }
        }
    }

    private fun text(tr: class_327, e: class_4587.class_4665, cons: class_4597, s: String, x: Float, y: Float) {
        tr.method_27521(s, x, y, 0xFFFFFF, false, e.method_23761(), cons, class_327.class_6415.field_33993, 0, LIGHT)
    }

    /** หน้าผู้เล่น 8×8: skin จาก player list, ไม่มีก็ skin เริ่มต้นตาม UUID */
    private fun head(client: class_310, cons: class_4597, e: class_4587.class_4665, uuid: String, x: Float, y: Float) {
        // An unparsable UUID draws nothing. Otherwise the skin comes from the matching player-list
        // entry, or class_1068 by UUID when none matches.
        val id = try { UUID.fromString(uuid) } catch (_: Exception) { return }
        val skin = client.method_1562()?.method_2880()?.firstOrNull { it.method_2966().id == id }?.method_52810()
            ?: class_1068.method_4648(id)
        // Samples 0.125..0.25 of the skin texture on both axes; for a 64-pixel texture that is
        // pixels 8..16. An argb of -1 means opaque white.
        rect(cons, e, skin.comp_1626(), x, y, x + 8, y + 8, 0f, -1, 0.125f, 0.125f, 0.25f, 0.25f)
    }

    private fun rect(cons: class_4597, e: class_4587.class_4665, tex: class_2960, x0: Float, y0: Float, x1: Float, y1: Float, z: Float,
                     argb: Int, u0: Float = 0f, v0: Float = 0f, u1: Float = 1f, v1: Float = 1f) {
        val buf = cons.getBuffer(class_1921.method_23689(tex))
        // ushr keeps the alpha unsigned; for example 0x99000000 gives a=153 and r=g=b=0.
        val a = argb ushr 24; val r = argb shr 16 and 0xFF; val g = argb shr 8 and 0xFF; val b = argb and 0xFF
        for ((x, y, u, v) in listOf(floatArrayOf(x0, y0, u0, v0), floatArrayOf(x0, y1, u0, v1), floatArrayOf(x1, y1, u1, v1), floatArrayOf(x1, y0, u1, v0)))
            buf.method_56824(e, x, y, z).method_1336(r, g, b, a).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(LIGHT).method_60831(e, 0f, 0f, 1f)
    }
}
