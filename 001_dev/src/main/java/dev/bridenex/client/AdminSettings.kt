/*
 * Mutable client-side settings record whose defaults are hotbar sorting off, a 120 backup interval
 * and five backups.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class AdminSettings(
    var sortHotbar: Boolean = false,
    var backupIntervalSec: Int = 120,
    var maxBackups: Int = 5,
    var restrictedItems: MutableList<String> = ArrayList()
)
