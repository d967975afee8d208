package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Reflective bridge to Cobblemon for rendering a Pokemon model.
 *
 * The model is built via reflection instead of a direct link. If Cobblemon is
 * missing or the API changes, [renderable] returns null.
 */
@Environment(EnvType.CLIENT)
object CobblemonBridge {
    private val cache = HashMap<String, Any>()

    /** Returns a RenderablePokemon for [properties] (Cobblemon props string), or null. */
    fun renderable(properties: String): Any? {
        cache[properties]?.let { return it }
        val rp = try { build(properties) } catch (e: Exception) { null }
        if (rp != null) cache[properties] = rp
        return rp
    }

    private fun build(properties: String): Any? {
        val propsCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonProperties")
        val companion = propsCls.getField("Companion").get(null)
        val parse = companion.javaClass.methods.firstOrNull {
            it.name == "parse" && it.parameterCount == 1 && it.parameterTypes[0] == String::class.java
        } ?: return null
        val props = parse.invoke(companion, properties) ?: return null

        val create = props.javaClass.methods.firstOrNull { it.name == "create" && it.parameterCount == 0 }
            ?: return null
        val pokemon = create.invoke(props) ?: return null

        val asRenderable = pokemon.javaClass.methods.firstOrNull {
            it.name == "asRenderablePokemon" && it.parameterCount == 0
        } ?: return null
        return asRenderable.invoke(pokemon)
    }
}
