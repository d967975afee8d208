package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** One party slot entry: its SNBT, name and subtitle. */
@Environment(EnvType.CLIENT)
class MpPartyDto(val slot: Int, val snbt: String, val name: String, val sub: String)
