/*
 * Draws each ClientPastureState entry's name as floating text above its block, for entries flagged
 * sameWorld with a non-blank name within 48 blocks of the camera. The text is turned to face the
 * camera and drawn twice: a faint layer with a translucent dark background, then full-colour text.
 */
package dev.fennoza.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.minecraft.class_327
import net.minecraft.class_310
import kotlin.text.Regex

@Environment(EnvType.CLIENT)
object PastureHologram {

    /**
     * Stored squared so the distance test needs no square root.
     */
    private const val CULL_DIST_SQ = 48.0 * 48.0

    fun register() {
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            val client = class_310.method_1551()
            if (client.field_1687 == null) return@register
            val entries = ClientPastureState.entries
            if (entries.isEmpty()) return@register

            val matrices = ctx.matrixStack() ?: return@register
            val consumers = ctx.consumers() ?: return@register
            val cam = ctx.camera()
            val camPos = cam.method_19326()
            val cx = camPos.field_1352; val cy = camPos.field_1351; val cz = camPos.field_1350
            val tr = client.field_1772

            for (e in entries) {
                if (!e.sameWorld) continue
                if (e.name.isBlank()) continue

                // The text anchors at the block's horizontal centre, 2.3 blocks above its y.
                val dx = (e.x + 0.5) - cx
                val dy = (e.y + 2.3) - cy     // ลอยเหนือบล็อก
                val dz = (e.z + 0.5) - cz
                if (dx * dx + dy * dy + dz * dz > CULL_DIST_SQ) continue

                // แปล &<code> เป็น §<code> (สี/สไตล์)
                val text = Regex("&([0-9a-fk-orA-FK-OR])").replace(e.name) { "§" + it.groupValues[1] }

                matrices.method_22903()
                matrices.method_22904(dx, dy, dz)
                matrices.method_22907(cam.method_23767())        // หันเข้าหากล้อง (billboard)
                matrices.method_22905(0.025f, -0.025f, 0.025f) // flip Y → ตัวหนังสืออ่านตรง

                val matrix = matrices.method_23760().method_23761()
                // Starting x at minus half the width centres the text on the origin: a width of 40
                // starts it at -20.
                val half = -tr.method_1727(text) / 2f
                // 1) ชั้นมองทะลุ: ตัวอักษรจาง + พื้นหลังดำโปร่ง
                tr.method_27521(text, half, 0f, 0x20FFFFFF,
                    false, matrix, consumers, class_327.class_6415.field_33994,
                    0x40000000, 0xF000F0)
                // 2) ตัวอักษรปกติ สีตามโค้ด §
                tr.method_27521(text, half, 0f, -0x1,
                    false, matrix, consumers, class_327.class_6415.field_33993,
                    0, 0xF000F0)

                // Popping per entry keeps each label's transform from affecting the next.
                matrices.method_22909()
            }
        }
    }
}
