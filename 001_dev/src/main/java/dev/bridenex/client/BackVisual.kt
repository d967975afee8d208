/*
 * Immutable per-player visual entry whose uuid string is parsed into a key elsewhere; visible
 * defaults to true.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class BackVisual(
    val uuid: String = "",
    val tier: String = "",
    val visible: Boolean = true,
    val color: Int = 0xFFFFFF,
    val model: String = ""
)
