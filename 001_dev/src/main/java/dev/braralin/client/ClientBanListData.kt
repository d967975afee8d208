/*
 * Client-only value holding banned species, forms and items, plus integer limits keyed by type,
 * all defaulting to empty.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class ClientBanListData(
    val bannedSpecies: List<String> = emptyList(),
    val bannedForms: List<String> = emptyList(),
    val bannedItems: List<String> = emptyList(),
    val typeLimits: Map<String, Int> = emptyMap(),
)
