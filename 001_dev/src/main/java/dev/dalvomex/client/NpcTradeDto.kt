/*
 * Immutable client-side record of one trade: id, label, input and output entries, a list of
 * doubles, and max.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class NpcTradeDto(
    val id: String,
    val label: String,
    val inputs: List<NpcTradeEntryDto>,
    val outputs: List<NpcTradeEntryDto>,
    val have: List<Double>,
    val max: Int,
)
