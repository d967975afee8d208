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
                if (dx * dx + dy * dy + dz * dz > 40.0 * 40.0) continue

                val s = (1f / 16f)
                val sc = b.scale.toFloat().coerceIn(0.5f, 5f)
                // จุดกึ่งกลาง anchor (model px → block) หลังสเกล
                val anc = model?.anchor
                val aLocY = if (anc != null) (anc[1] + anc[4]) / 2f * s else 2f
                val aLocZ = if (anc != null) (anc[2] + anc[5]) / 2f * s else 0f
                val aLy = aLocY * sc; val aLz = aLocZ * sc
                // หมุนตามเอียง (แกน X) แล้วตาม yaw (แกน Y) → ตำแหน่ง anchor เทียบกล้อง
                val ty = Math.toRadians(b.tilt.toDouble())
                val ryRaw = aLy * cos(ty) - aLz * sin(ty)
                val rzRaw = aLy * sin(ty) + aLz * cos(ty)
                val ryawDeg = (if (b.flip) 0f else 180f) - b.yaw
                val rad = Math.toRadians(ryawDeg.toDouble())
                val ry = ryRaw; val rz = rzRaw
                val wx1 = rz * sin(rad)
                val wz1 = rz * cos(rad)
                val anchorDx = b.x + wx1 - cam.field_1352
                val anchorDy = b.y + ry - cam.field_1351
                val anchorDz = b.z + wz1 - cam.field_1350
                // เห็นหน้ากระดานเมื่อกล้องอยู่เลย anchor ไปทาง +Z ของกระดาน
                val cx = -dx; val cy = -dy; val cz = -dz
                val lz0 = cx * sin(rad) + cz * cos(rad)
                val lcz = -cy * sin(ty) + lz0 * cos(ty)
                val frontVisible = lcz > aLz
                // เงื่อนไขเล็ง: มองตรง anchor + อยู่ใกล้
                val ddist = sqrt(anchorDx * anchorDx + anchorDy * anchorDy + anchorDz * anchorDz)
                if (frontVisible && look != null && ddist < 40.0 && ddist > 0.01) {
                    val dot = anchorDx / ddist * look.field_1352 + anchorDy / ddist * look.field_1351 + anchorDz / ddist * look.field_1350
                    val threshold = if (ddist < 12.0) 0.955 else 0.985
                    if (dot > threshold) aiming = true
                }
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
            WqBoardController.aimingBoard = aiming
        }
    }

    private val requested = CopyOnWriteArraySet<String>()
    private const val VISIBLE_ROWS = 8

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

    private fun q(buf: class_4588, e: class_4587.class_4665, n: FloatArray, x: Float, y: Float, z: Float, u: Float, v: Float) {
        buf.method_56824(e, x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(15728880).method_60831(e, n[0], n[1], n[2])
    }

    private const val PANEL_W = 180f     // ความกว้างเนื้อหาในหน่วย unscaled (text-px)
    private const val LINE = 10f

    /** แผง UI บนหน้ากระดาน (world space) */
    private fun drawPanel(client: class_310, mx: class_4587, cons: class_4597, view: WqView, textBg: Boolean, model: class_BbModelAlias?) {
        TODO()
    }
}
