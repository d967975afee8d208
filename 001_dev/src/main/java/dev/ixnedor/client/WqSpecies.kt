package dev.ixnedor.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Lowercased, distinct, sorted list of Cobblemon species names, read through
 * reflection so there is no compile-time Cobblemon dependency. Returns an
 * empty list if the mod is missing; only a non-empty result is cached.
 */
@Environment(EnvType.CLIENT)
object WqSpecies {

    @Volatile private var cached: List<String>? = null

    fun all(): List<String> {
        cached?.let { return it }
        val list = try {
            val cls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies")
            val inst = cls.getField("INSTANCE").get(null)

            fun String.low() = lowercase()

            inst.let { i ->
                cls.methods.firstOrNull { it.name == "getSpecies" && it.parameterCount == 0 }
                    ?.invoke(i) as? Collection<*>
            }?.mapNotNull { sp ->
                sp?.javaClass?.methods?.firstOrNull { it.name == "getName" && it.parameterCount == 0 }
                    ?.invoke(sp)?.toString()?.low()
            }?.distinct()?.sorted() ?: emptyList()
        } catch (_: Throwable) {
            emptyList()
        }
        if (list.isNotEmpty()) cached = list
        return list
    }
}
