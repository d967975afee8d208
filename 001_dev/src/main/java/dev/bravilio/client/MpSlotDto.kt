package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** A block where a stall may be placed. */
@Environment(EnvType.CLIENT)
class MpSlotDto(val world: String, val x: Int, val y: Int, val z: Int) {
    val key get() = "$world:$x:$y:$z"
}
