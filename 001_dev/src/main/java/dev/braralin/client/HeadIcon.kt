/*
 * Builds a head stack for each UUID carrying a player profile, caches it, and draws it scaled at a
 * screen position. get prefers the profile found in the current connection's entries and falls
 * back to a bare profile, and draw calls get before rendering. The cache is shared across calls
 * and emptied only by clear.
 */
package dev.braralin.client

import com.mojang.authlib.GameProfile

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_9296
import net.minecraft.class_9334

@Environment(EnvType.CLIENT)
object HeadIcon {

    /**
     * A cached head is returned only if its profile had a textures property, so a head built from
     * a bare profile is rebuilt on every call until a textured one turns up.
     */
    private data class CachedHead(val stack: class_1799, val hasTextures: Boolean)
    private val cache = ConcurrentHashMap<UUID, CachedHead>()

    fun get(uuid: UUID, name: String): class_1799 {
        val cached = cache[uuid]
        if (cached != null && cached.hasTextures) return cached.stack

        // Try the live player-list entry first, then fall back to a bare profile
        val entry = lookupLiveProfile(uuid) ?: GameProfile(uuid, name)
        val hasTextures = entry.properties.get("textures").any()

        val head = class_1799(class_1802.field_8575)
        try {
            head.method_57379(
                class_9334.field_49617,
                class_9296(entry)
            )
        } catch (e: Exception) {}

        /**
         * This overwrites any earlier entry, so a textured head replaces an untextured one.
         */
        cache[uuid] = CachedHead(head, hasTextures)
        return head
    }

    private fun lookupLiveProfile(uuid: UUID): GameProfile? {
        return try {
            val conn = class_310.method_1551().method_1562() ?: return null
            val entries = conn.method_2880() ?: return null
            // The entry is matched on profile id. A missing connection, a missing entry list, no
            // match or any exception all yield null.
            entries.firstOrNull { it.method_2966().id == uuid }?.method_2966()
        } catch (e: Exception) { null }
    }

    fun draw(context: class_332, uuid: UUID, name: String,
             x: Int, y: Int, size: Int, mirror: Boolean = false) {
        val stack = get(uuid, name)
        val m = context.method_51448()
        m.method_22903()
        // The base unit is 16, so a size of 32 gives s = 2.0.
        val s = size / 16.0f
        if (mirror) {
            // Mirroring anchors at the right edge and negates the x scale. With x=10 and size=32,
            // the icon still spans 10 to 42, but flipped.
            m.method_22904((x + size).toDouble(), y.toDouble(), 0.0)
            m.method_22905(-s, s, s)
        } else {
            m.method_22904(x.toDouble(), y.toDouble(), 0.0)
            m.method_22905(s, s, s)
        }
        context.method_51427(stack, 0, 0)
        m.method_22909()
    }

    /**
     * Every head is rebuilt on the next get.
     */
    fun clear() { cache.clear() }
}
