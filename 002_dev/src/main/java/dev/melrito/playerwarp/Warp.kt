package dev.melrito.playerwarp

import java.util.UUID

/**
 * A single player warp point.
 */
data class Warp(
    val id: UUID,
    var name: String,
    val ownerUuid: UUID,
    var ownerName: String,
    val dimension: String,
    val x: Double, val y: Double, val z: Double,
    val yaw: Float, val pitch: Float,
    var type: WarpType,
    val createdAt: Long
)
