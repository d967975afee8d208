package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** A shop's info. */
@Environment(EnvType.CLIENT)
class MpStallDto(
    val world: String, val x: Int, val y: Int, val z: Int,
    val surfaceY: Double, val yaw: Float,
    val owner: String, val ownerName: String, val shopName: String,
    val model: String, val shopOpen: Boolean,
    val skinValue: String = "", val skinSig: String = "",
) { val key get() = "$world:$x:$y:$z" }
