package dev.dalvomex.config

/** ความสามารถในการเดิน */
class NpcMovement {
    /** STATIC=ยืนอยู่จุดเดียว, PATROL=เดินตามจุด waypoints, AREA=สุ่มเดินในพื้นที่ */
    var mode: String = Mode.STATIC
    var waypoints: MutableList<NpcPos> = mutableListOf()  // โหมด PATROL
    var corner1: NpcPos? = null                           // โหมด AREA (กล่อง)
    var corner2: NpcPos? = null
    var pauseSeconds: Int = 4                             // หยุดยืนกี่วินาทีระหว่างจุด

    object Mode {
        const val STATIC = "STATIC"
        const val PATROL = "PATROL"
        const val AREA = "AREA"
    }
}
