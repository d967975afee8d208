/*
 * Holds the glow color map last received from the server, keyed by player UUID, and answers
 * lookups against it; each load replaces the whole map.
 */
package dev.dravozo.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.UUID
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Player UUID → glow color, pushed by the server. */
@Environment(EnvType.CLIENT)
object EquipClientGlow {
    @Volatile private var colors: Map<UUID, Int> = emptyMap()
    private val gson = Gson()
    private val type: Type = object : TypeToken<Map<String, Int>>() {}.type

    fun load(json: String) {
        colors = try {
            val map: Map<String, Int> = gson.fromJson(json, type) ?: emptyMap()
            // Keys that fail UUID parsing are skipped one by one, so a single bad entry doesn't
            // discard the rest.
            map.mapNotNull { (k, v) -> runCatching { UUID.fromString(k) to v }.getOrNull() }.toMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }

    fun colorFor(uuid: UUID): Int? = colors[uuid]
}
