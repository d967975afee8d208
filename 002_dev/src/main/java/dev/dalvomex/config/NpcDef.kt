package dev.dalvomex.config

import java.util.UUID

/** NPC 1 ตัว */
class NpcDef {
    var id: String = UUID.randomUUID().toString()
    var name: String = "§eNPC"
    /** โหมด skin: "FILE" = ไฟล์ skin, "PLAYER" = ตามผู้เล่น */
    var skinMode: String = SkinMode.FILE
    var skin: String = ""        // ไฟล์ skin (mode FILE)
    var slim: Boolean = false    // แขนบาง (alex) ตาม skin model
    var skinPlayer: String = ""  // ชื่อผู้เล่น (mode PLAYER)
    var hideNameTag: Boolean = false
    var home: NpcPos? = null
    var pages: MutableList<NpcPage> = mutableListOf()
    /** ประโยคหลังทัวร์ */
    var postTourPages: MutableList<NpcPage> = mutableListOf()
    /** ประโยคตอนผู้เล่นเดินหนี (ว่าง = ไม่มี) */
    var quitterLine: String = ""
    /** เสียงตอน NPC พูด (ว่าง = ไม่ระบุ) */
    var talkSound: String = ""
    var greeting: NpcGreeting = NpcGreeting()
    var schedule: NpcSchedule = NpcSchedule()
    var movement: NpcMovement = NpcMovement()
    var tour: NpcTour = NpcTour()
    /** รายการเทรด */
    var trades: MutableList<NpcTrade> = mutableListOf()

    object SkinMode {
        const val FILE = "FILE"
        const val PLAYER = "PLAYER"
    }
}
