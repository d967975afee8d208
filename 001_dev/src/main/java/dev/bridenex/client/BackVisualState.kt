/*
 * Client-wide cache mapping parsed UUIDs to BackVisual entries, where a later put for the same
 * UUID replaces the earlier entry.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import java.util.HashMap
import java.util.UUID

@Environment(EnvType.CLIENT)
object BackVisualState {
    private val map = HashMap<UUID, BackVisual>()

    // Entries with an unparsable UUID are ignored
    fun put(v: BackVisual) { try { map[UUID.fromString(v.uuid)] = v } catch (e: Exception) {} }
    fun get(uuid: UUID): BackVisual? = map[uuid]

    fun myVisible(): Boolean {
        // If field_1724 is null or no entry is stored, visibility falls back to true.
        val me = class_310.method_1551().field_1724 ?: return true
        return map[me.method_5667()]?.visible ?: true
    }
}
