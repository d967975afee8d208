package dev.midarex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

// —— dynamic bridge (no compile dep on Cobblemon's classes) ——

/**
 * Builds a Cobblemon RenderablePokemon from a property string entirely via reflection.
 * This avoids a compile-time dependency on com.cobblemon.*.
 */
@Environment(EnvType.CLIENT)
object CobblemonBridge {
    private val cache = HashMap<String, Any>()

    /** Returns a Cobblemon RenderablePokemon, or null if it can't be built. */
    fun renderable(properties: String): Any? {
        cache[properties]?.let { return it }
        val rp = try {
            build(properties)
        } catch (_: Exception) {
            null
        }
        if (rp != null) cache[properties] = rp
        return rp
    }

    private fun build(properties: String): Any? {
        // com.cobblemon.mod.common.api.pokemon.PokemonProperties  (parsed via its Kotlin companion)
        val propsCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonProperties")
        val companion = propsCls.getField("Companion").get(null)
        val parse = companion.javaClass.methods.firstOrNull {
            it.name == "parse" && it.parameterCount == 1 && it.parameterTypes[0] == String::class.java
        } ?: return null
        val props = parse.invoke(companion, properties) ?: return null
        val create = props.javaClass.methods.firstOrNull { it.name == "create" && it.parameterCount == 0 } ?: return null
        val pokemon = create.invoke(props) ?: return null // com.cobblemon.mod.common.pokemon.Pokemon
        val asRenderable = pokemon.javaClass.methods.firstOrNull {
            it.name == "asRenderablePokemon" && it.parameterCount == 0
        } ?: return null
        return asRenderable.invoke(pokemon)
    }
}
