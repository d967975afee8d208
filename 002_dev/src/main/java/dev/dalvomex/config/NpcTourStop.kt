package dev.dalvomex.config

/**
 * จุดแวะในทัวร์: เดินไป pos แล้วพูดบทพูดของจุดนี้
 */
class NpcTourStop {
    var pos: NpcPos = NpcPos()
    var name: String = "สถานที่"          // ชื่อจุดแวะ
    var lines: MutableList<String> = mutableListOf()   // บทพูดที่จุดนี้
    /** จุดทางผ่านระหว่างเดินไป pos */
    var path: MutableList<NpcPos> = mutableListOf()
}
