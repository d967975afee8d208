package dev.dalvomex.config

/** ตำแหน่งในโลก (โลก, x y z, ทิศที่หัน) */
class NpcPos {
    var world: String = ""
    var x: Double = 0.0
    var y: Double = 0.0
    var z: Double = 0.0
    var yaw: Float = 0f
    var pitch: Float = 0f
}
