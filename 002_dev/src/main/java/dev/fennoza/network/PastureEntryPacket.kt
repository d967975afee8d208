package dev.fennoza.network

// 牧场条目：坐标、维度、主人与名称
data class PastureEntryPacket(
    val key: String, val x: Int, val y: Int, val z: Int,
    val dim: String, val ownerName: String, val sameWorld: Boolean, val name: String = ""
)
