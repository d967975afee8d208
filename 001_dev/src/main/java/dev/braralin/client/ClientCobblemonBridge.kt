/*
 * Turns species names, form ids and serialized NBT text into icon stacks, and lists species names
 * by reaching Cobblemon classes through reflection. Each lookup memoizes its result, failures
 * included, so a lookup that fails once keeps returning its fallback. Stack lookups return
 * method_7972 of the cached stack, never the cached instance itself.
 */
package dev.braralin.client

import java.util.concurrent.ConcurrentHashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_7923

/** Builds item stacks for client icons, reaching Cobblemon classes through reflection. */
@Environment(EnvType.CLIENT)
object ClientCobblemonBridge {

    /**
     * Shared by pokemonItem, keyed by the lowercased species, and formIconItem, keyed by "form:"
     * plus the lowercased id.
     */
    private val cache = ConcurrentHashMap<String, class_1799>()
    private val nbtStackCache = ConcurrentHashMap<String, class_1799>()

    /**
     * There is no lock, so concurrent first calls may each run the reflection before one value is
     * stored.
     */
    @Volatile
    private var speciesCache: List<String>? = null

    fun listSpeciesNames(): List<String> {
        speciesCache?.let { return it }
        val value = runCatching {
            val psCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies")
            val instance = psCls.getField("INSTANCE").get(null)
            val field = instance.javaClass.getDeclaredField("speciesByIdentifier").apply {
                isAccessible = true
            }
            @Suppress("UNCHECKED_CAST")
            val map = field.get(instance) as Map<Any, Any>
            // Keys are cut up to the first colon, so "cobblemon:bulbasaur" becomes "bulbasaur". A
            // failed lookup stores an empty list, which is never retried.
            map.keys.map { it.toString().substringAfter(':') }.sorted()
        }.getOrElse { emptyList() }
        speciesCache = value
        return value
    }

    /**
     * Blank input returns field_8037 without caching. An exception is cached as field_8037 under
     * the raw text, so the same bad text is not parsed again.
     */
    fun resolveNbtStack(nbt: String): class_1799 {
        if (nbt.isBlank()) return class_1799.field_8037
        nbtStackCache[nbt]?.let { return it.method_7972() }
        val stack = try {
            val client = class_310.method_1551()
            // Without a loaded world there are no registries to decode against; the result is not cached
            val registries = client.field_1687?.method_30349() ?: return class_1799.field_8037
            // The text is parsed with method_10718 and decoded against the world's registries. If
            // decoding gives nothing, field_8037 is used.
            class_1799.method_57360(registries, class_2522.method_10718(nbt)).orElse(class_1799.field_8037)
        } catch (e: Exception) {
            class_1799.field_8037
        }
        nbtStackCache[nbt] = stack
        return stack.method_7972()
    }

    fun pokemonItem(species: String): class_1799 {
        if (species.isBlank()) return class_1799.field_8037
        // Lowercasing lets "Pikachu" and "pikachu" share one entry. A failed build caches
        // field_8037 for that key for good.
        val key = species.lowercase()
        cache[key]?.let { return it.method_7972() }
        val built = build(key) ?: class_1799.field_8037
        cache[key] = built
        return built.method_7972()
    }

    /** Item icon for a form id; known forms map to their items, any other id is looked up as an item. */
    fun formIconItem(formId: String): class_1799 {
        val cacheKey = "form:" + formId.lowercase()
        cache[cacheKey]?.let { return it.method_7972() }
        // Candidates are tried in order. The cache key is lowercased, but an unknown id is looked
        // up in its original case.
        val candidates = when (formId.lowercase()) {
            "mega" -> listOf(
                "mega_showdown:mega_bracelet",
                "megashowdown:mega_bracelet",
                "cobblemon:mega_bracelet",
            )
            "tera" -> listOf(
                "mega_showdown:tera_orb",
                "megashowdown:tera_orb",
                "cobblemon:tera_orb",
            )
            "dynamax" -> listOf(
                "mega_showdown:dynamax_band",
                "megashowdown:dynamax_band",
                "cobblemon:dynamax_band",
            )
            else -> listOf(formId)
        }
        for (id in candidates) {
            val identifier = class_2960.method_12829(id) ?: continue
            val item = class_7923.field_41178.method_10223(identifier)
            val stack = class_1799(item)
            if (!stack.method_7960()) {
                cache[cacheKey] = stack
                return stack.method_7972()
            }
        }
        // When no candidate passes, the poke ball stack is cached under the form key.
        val fallback = fallbackPokeBall()
        cache[cacheKey] = fallback
        return fallback.method_7972()
    }

    /**
     * Example: key "pikachu" becomes "species=pikachu" for parse, with " " and "=" added for
     * overloads with two or three parameters. create() then builds the Pokemon that is passed to
     * the first PokemonItem.from whose first parameter accepts it. Any exception, missing method
     * or result that is not a stack gives null.
     */
    private fun build(species: String): class_1799? = try {
        val propCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonProperties")
        val companion = propCls.getField("Companion").get(null)
        val parse = companion.javaClass.methods.firstOrNull {
            it.name == "parse" && it.parameterCount >= 1 && it.parameterTypes[0] == String::class.java
        } ?: return null
        val props = when (parse.parameterCount) {
            1 -> parse.invoke(companion, "species=$species")
            2 -> parse.invoke(companion, "species=$species", " ")
            3 -> parse.invoke(companion, "species=$species", " ", "=")
            else -> return null
        } ?: return null
        val create = props.javaClass.methods.firstOrNull {
            it.name == "create" && it.parameterCount == 0
        } ?: return null
        val pokemon = create.invoke(props) ?: return null
        val pokemonItemCls = Class.forName("com.cobblemon.mod.common.item.PokemonItem")
        val pokemonCls = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon")
        val from = pokemonItemCls.methods.filter { it.name == "from" }.firstOrNull { m ->
            m.parameterCount >= 1 && pokemonCls.isAssignableFrom(m.parameterTypes[0])
        } ?: return null
        // A from overload with more than one parameter gets 1 as its second argument.
        when (from.parameterCount) {
            1 -> from.invoke(null, pokemon)
            else -> from.invoke(null, pokemon, 1)
        } as? class_1799
    } catch (e: Exception) {
        null
    }

    /**
     * This is looked up on each call and not cached here.
     */
    fun fallbackPokeBall(): class_1799 = class_1799(
        class_7923.field_41178.method_10223(
            class_2960.method_60655("cobblemon", "poke_ball")
        )
    )
}
