package dev.dalvomex.config

/** เปิด-ปิดตามเวลาของเซิร์ฟ */
class NpcSchedule {
    var enabled: Boolean = false
    var startHour: Int = 0     // 0-23 เปิดตั้งแต่ชั่วโมงนี้
    var endHour: Int = 24      // ปิดตั้งแต่ชั่วโมงนี้ (24 = ทั้งวันถ้า start 0)
}
