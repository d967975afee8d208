/*
 * Client-only immutable row pairing a stat name with its iv and ev integers.
 */
package dev.fenrelor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class StatRow(val name: String, val iv: Int, val ev: Int)
