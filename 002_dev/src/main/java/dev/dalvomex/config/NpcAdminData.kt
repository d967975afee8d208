package dev.dalvomex.config

/** ข้อมูลหน้า admin GUI */
class NpcAdminData {
    var config: NpcConfig = NpcConfig()
    var skins: MutableList<String> = mutableListOf() // รายชื่อไฟล์ skin
    var sounds: MutableList<String> = mutableListOf() // รายชื่อเสียง
    var menus: MutableList<String> = mutableListOf() // รายชื่อเมนู
}
