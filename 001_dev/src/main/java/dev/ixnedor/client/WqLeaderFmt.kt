package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

// ===== helper รูปแบบอันดับ/ชื่อ/คะแนน =====
@Environment(EnvType.CLIENT)
object WqLeaderFmt {
    // 0 = ทอง (1-5), 1 = ฟ้า (6-10), 2 = เทา (นอก TOP10)
    fun tier(idx: Int) = if (idx < 0) 2 else if (idx < 5) 0 else if (idx < 10) 1 else 2

    fun rank(idx: Int): String {
        if (idx < 0) return "§8#-"
        if (idx == 0) return "§6♛1"                             // ที่ 1 สวม crown
        val c = when (tier(idx)) { 0 -> "§6"; 1 -> "§b"; else -> "§8" }
        return "$c#${idx + 1}"
    }

    fun nameColor(isMe: Boolean) = "§f"
    fun youTag(isMe: Boolean) = if (isMe) " §e(คุณ)" else ""

    // คะแนน/แต้ม — ตัวเลขเขียว + ป้ายแต้มเขียวเข้ม
    fun amount(v: Long) = "§a$v§2 ${WqTexts.t("ptsUnit", "pts")}"

    // พื้นหลังแถว : ที่ 1 ทอง · แถวของเรา ฟ้า · ที่เหลือตาม tier
    fun rowBg(idx: Int, isMe: Boolean): Int = when {
        idx == 0 -> 0x40FFD24D
        isMe -> 0x553478D8
        tier(idx) == 0 -> 0x33FFD24D
        tier(idx) == 1 -> 0x2833C7D6
        else -> 0x14FFFFFF
    }
}
