package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** One completed sale. */
@Environment(EnvType.CLIENT)
class MpSaleDto(val buyer: String, val display: String, val count: Int, val price: Double, val net: Double, val time: Long)
