/*
 * Client-side record of one slot's index, count, SNBT text and name.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MpInvDto(val slot: Int, val count: Int, val snbt: String, val name: String)
