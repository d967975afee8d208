/*
 * Builds a one-time cache of model heights, keyed by a normalized geometry identifier and filled
 * from every .geo.json file under the pokemon models folder. The first heightOf call triggers
 * load, which parses each file's geometry entries; later calls only read the map.
 */
package dev.midarex.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import java.util.Locale

/**
 * Reads every species' model JSON straight from the resource pack
 * (bedrock/pokemon/models/...) to get the model height (`visible_bounds_height`).
 */
@Environment(EnvType.CLIENT)
object ModelBounds {

    private val gson = Gson()
    private val heightById = HashMap<String, Float>()
    /**
     * Volatile so a thread that sees true also sees the filled map; it is set even after a failed
     * scan, so loading is never retried.
     */
    @Volatile private var loaded = false

    private fun load() {
        if (loaded) return
        synchronized(this) {
            // The second check under the lock stops two threads that both passed the first check
            // from scanning twice.
            if (loaded) return
            try {
                val rm = class_310.method_1551().method_1478()
                val found = rm.method_14488("bedrock/pokemon/models") { id ->
                    id.method_12832().endsWith(".geo.json")
                }
                for ((_, res) in found) {
                    try {
                        val text = res.method_14482().bufferedReader().use { it.readText() }
                        // A null parse result, as from an empty file, skips the file; an exception
                        // stops the rest of that file but keeps entries already stored.
                        val root = gson.fromJson(text, JsonObject::class.java) ?: continue
                        val geoms = root.getAsJsonArray("minecraft:geometry") ?: continue
                        for (g in geoms) {
                            val desc = g.asJsonObject.getAsJsonObject("description") ?: continue
                            val h = desc.get("visible_bounds_height")?.asFloat ?: continue
                            val idRaw = desc.get("identifier")?.asString ?: continue
                            // Example: "geometry.mr_mime" becomes "mrmime"; when two entries
                            // normalize to the same key, the last one read wins.
                            val key = norm(idRaw.removePrefix("geometry."))
                            heightById[key] = h
                        }
                    } catch (_: Exception) {
                        // skip corrupt files
                    }
                }
            } catch (_: Exception) {
                // ignore -> cache stays empty
            }
            loaded = true
        }
    }

    fun heightOf(species: String): Float? {
        load()
        // Null when no model matches the species or when loading failed.
        return heightById[norm(species)]
    }

    private fun norm(s: String): String =
        s.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }
}
