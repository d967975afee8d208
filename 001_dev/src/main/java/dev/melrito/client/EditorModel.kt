/*
 * Converts lists of EGroup to and from JSON through one shared Gson instance; input that is
 * unreadable, or that decodes to null, comes back as an empty mutable list.
 */
package dev.melrito.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object EditorModel {

    private val gson = Gson()

    fun parse(json: String): MutableList<EGroup> {
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // EGroup objects rather than untyped maps.
            val type = object : TypeToken<MutableList<EGroup>>() {}.type
            gson.fromJson<MutableList<EGroup>>(json, type) ?: mutableListOf()
        } catch (_: Exception) {
            mutableListOf()
        }
    }

    fun toJson(roots: List<EGroup>): String = gson.toJson(roots)
}
