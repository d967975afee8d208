package dev.melrito.network

/** 在线玩家裁剪字段（不含位姿）。 */
data class OnlinePlayerInfo(val name: String, val uuid: String)
