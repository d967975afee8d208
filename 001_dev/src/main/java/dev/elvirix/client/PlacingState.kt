package dev.elvirix.client

import dev.elvirix.config.ImageMeta

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * สถานะข้อมูล + การแก้ (สเกล/หมุน) ระหว่างวางบล็อก
 */
@Environment(EnvType.CLIENT)
class PlacingState(
    val meta: ImageMeta?,       // null = ข้อความ
    val mode: String,
    val text: String = "",
    val textBg: Boolean = true,
) {
    /** สเกลของภาพ */
    var scale = 1f
    var roll = 0f           // หมุน

    /** ชื่อเรียกของ "ตัว" ที่วาง — รูป = ชื่อรูป, ข้อความ = บรรทัดแรกของข้อความ (ไม่เกิน 20 ตัวอักษร) */
    val displayName: String
        get() = meta?.name
            ?: ImageTextParse.plainFirstLine(text).take(20).ifBlank { "ข้อความ" }
}
