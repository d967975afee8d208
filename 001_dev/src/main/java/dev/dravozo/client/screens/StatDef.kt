package dev.dravozo.client.screens

import dev.dravozo.config.StatBlock

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class StatDef(
    val id: String,
    val name: String,
    val desc: String,
    val kind: StatKind,
    val active: (StatBlock) -> Boolean,
    val get: (StatBlock) -> String,
    val set: (StatBlock, String) -> Unit,
    val activate: (StatBlock) -> Unit,
    val remove: (StatBlock) -> Unit,
    // optional secondary value (shown on the nature picker button for NATURE stats)
    val get2: ((StatBlock) -> String)? = null,
    val set2: ((StatBlock, String) -> Unit)? = null
)
