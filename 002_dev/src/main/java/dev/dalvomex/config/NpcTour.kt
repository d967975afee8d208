package dev.dalvomex.config

import dev.zentavik.config.PtReward

/**
 * พาชมหมู่บ้าน (Village Tour) — ผู้เล่นกดปุ่มใน GUI NPC แล้ว NPC จะเดินพาไปตามจุดแวะทีละจุด
 */
class NpcTour {
    var enabled: Boolean = false
    var buttonLabel: String = "พาไปชมหน่อย"
    var stops: MutableList<NpcTourStop> = mutableListOf()
    var titleOnArrive: Boolean = true       // โชว์ title ชื่อสถาน ตอนถึง
    var allowSkip: Boolean = true
    var autoAdvance: Boolean = false
    var autoAdvanceSeconds: Int = 4
    /** ความเร็วเดิน */
    var walkSpeed: Double = 0.45
    /** เสียงตอนถึงจุดแวะ */
    var arriveSound: String = ""
    var rewards: MutableList<PtReward> = mutableListOf()    // reward ตอนทัวร์จบ
    var startMsg: String = "&6[NPC] &aตามมาเลย! เดี๋ยวพาไปชม"
    var finishMsg: String = "&6[NPC] &aจบทัวร์แล้ว ขอบคุณที่มาชม!"
    var cancelMsg: String = "&6[NPC] &7ทัวร์ถูกยกเลิก (คุณอยู่ห่างเกินไป)"
}
