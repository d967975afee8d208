/*
 * Reaches Cobblemon only through reflection, so each public entry point checks isAvailable and
 * wraps its work in runCatching; a missing class or method becomes null, false, an empty list or a
 * fallback count. Class names resolve through a cache, and methods are looked up by name and
 * argument count. buildPokemon turns a PackEntry into a Pokemon object by applying level, shiny
 * roll, IVs, hidden ability and the unbreed flag in that order. freePokemonSlots and giveToStorage
 * then reach the player's party and PC through the Cobblemon storage singleton. The GUI helpers
 * build a separate display Pokemon without those extras.
 */
package dev.melrito.itemspack

import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_3222
import org.slf4j.LoggerFactory

/**
 * Access to Cobblemon is reflective so this mod never hard-links against Cobblemon's API.
 * If Cobblemon is absent the public methods return empty, null or false results.
 */
object CobblemonHelper {

    private val logger = LoggerFactory.getLogger("HuataewItemsPack/Cobblemon")

    /** Persistent-data key set on Pokemon built with the unbreed option. */
    const val UNBREED_KEY = "huataew_unbreed"

    /**
     * Evaluated once on first access, and the answer is kept from then on.
     */
    val isAvailable: Boolean by lazy { FabricLoader.getInstance().isModLoaded("cobblemon") }

    // ----- reflection primitives -----

    private val classCache = ConcurrentHashMap<String, Class<*>>()

    /** Cached class lookup; Void.TYPE marks names that failed to load. */
    private fun cls(name: String): Class<*>? =
        classCache.getOrPut(name) { runCatching { Class.forName(name) }.getOrNull() ?: Void.TYPE }
            .takeIf { it != Void.TYPE }

    /** Invoke the first public method on [target] with this name and argument count; null if there is none. */
    private fun call(target: Any, name: String, vararg args: Any?): Any? {
        // Only name and parameter count are matched, so among same-arity overloads whichever
        // getMethods lists first is used, and getMethods guarantees no order. A null result means
        // either no such method or a method that returned null.
        val m = target.javaClass.methods.firstOrNull {
            it.name == name && it.parameterCount == args.size
        } ?: return null
        m.isAccessible = true
        // Exceptions thrown by the target arrive wrapped in InvocationTargetException, and the
        // callers' runCatching blocks absorb them.
        return m.invoke(target, *args)
    }

    // ----- species -----

    private fun speciesByName(name: String): Any? {
        val speciesClass = cls("com.cobblemon.mod.common.api.pokemon.PokemonSpecies") ?: return null
        val reg = speciesClass.getField("INSTANCE").get(null) ?: return null
        return runCatching {
            // The name is lowercased first, so "Pikachu" and "pikachu" resolve alike. A missing
            // getByName or a throw yields null.
            reg.javaClass.methods.firstOrNull { it.name == "getByName" && it.parameterCount == 1 }
                ?.invoke(reg, name.lowercase())
        }.getOrNull()
    }

    fun speciesExists(name: String): Boolean = isAvailable && speciesByName(name) != null

    /** All registered species names, sorted, without their namespace. */
    fun listSpeciesNames(): List<String> {
        if (!isAvailable) return emptyList()
        return runCatching {
            val speciesClass = cls("com.cobblemon.mod.common.api.pokemon.PokemonSpecies")!!
            val reg = speciesClass.getField("INSTANCE").get(null)
            // Reads the registry's private map. substringAfter(':') keeps the part after the first
            // colon, so "ns:eevee" becomes "eevee", and a key without a colon is kept whole.
            val field = reg.javaClass.getDeclaredField("speciesByIdentifier")
            field.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val map = field.get(reg) as Map<*, *>
            map.keys.map { it.toString().substringAfter(':') }.sorted()
        }.getOrDefault(emptyList())
    }

    // ----- build the entity -----

    /** Build a Pokemon entity (not yet added to any storage) configured from [entry]. */
    fun buildPokemon(entry: PackEntry): Any? {
        if (!isAvailable) return null
        val species = entry.species?.takeIf { it.isNotBlank() } ?: return null
        return runCatching {
            // This return is a non-local return from buildPokemon, so a missing class yields null
            // directly.
            val propsClass = cls("com.cobblemon.mod.common.api.pokemon.PokemonProperties") ?: return null
            val companion = propsClass.getField("Companion").get(null)
            // parse(String, String delimiter, String keyValueDelimiter)
            val parse = companion.javaClass.methods.first { it.name == "parse" && it.parameterCount == 3 }
            // The species text is parsed as a property string, with spaces between tokens and =
            // inside them. Extra tokens in the species therefore carry properties, though level
            // and shiny are set again below.
            val props = parse.invoke(companion, species, " ", "=")

            // single-argument create, called with null -> Pokemon
            val create = props.javaClass.methods.first { it.name == "create" && it.parameterCount == 1 }
            val pokemon = create.invoke(props, null) ?: return null

            // Example: a level of 0 becomes 1, and 150 becomes 100.
            call(pokemon, "setLevel", entry.level.coerceIn(1, 100))

            // A forced-shiny entry skips the roll. Otherwise every build rolls again, so the same
            // entry may or may not come out shiny.
            val shiny = entry.shiny || rollShiny()
            call(pokemon, "setShiny", shiny)

            // IVs are touched only for a positive count. The clamp caps it, so 9 asks for 6.
            if (entry.minPerfectIv > 0) {
                applyIvs(pokemon, entry.minPerfectIv.coerceIn(0, 6))
            }
            if (entry.hiddenAbility) {
                // Hidden ability and unbreed are wrapped separately, so a failure in either still
                // returns the Pokemon with the other steps applied.
                runCatching { applyHiddenAbility(pokemon) }
            }
            if (entry.unbreed) {
                runCatching {
                    (call(pokemon, "getPersistentData") as? class_2487)?.method_10556(UNBREED_KEY, true)
                }
            }
            // Any throw above is logged with the species in onFailure, and the method returns
            // null.
            pokemon
        }.onFailure { logger.warn("buildPokemon failed for ${entry.species}: ${it.message}") }
            .getOrNull()
    }

    /** 1/shinyRate chance from Cobblemon's configured shiny rate (8192 if it can't be read). */
    private fun rollShiny(): Boolean {
        val rate = runCatching {
            val cobblemon = cls("com.cobblemon.mod.common.Cobblemon")!!
            val inst = cobblemon.getField("INSTANCE").get(null)!!
            val config = call(inst, "getConfig")!!
            val getter = config.javaClass.methods.firstOrNull { it.name == "getShinyRate" }
            (getter?.invoke(config) as? Number)?.toDouble()
        }.getOrNull() ?: 8192.0
        if (rate <= 0.0) return false
        // nextInt(n) returns 0 to n-1, so the chance is 1 in n. A rate of 4096.7 truncates to
        // 4096, and a rate between 0 and 1 is raised to 1, which makes every roll shiny.
        return Random.nextInt(rate.toInt().coerceAtLeast(1)) == 0
    }

    /** Set at least [perfect] random perfect IVs via IVs.createRandomIVs + Stats enumeration. */
    private fun applyIvs(pokemon: Any, perfect: Int) {
        runCatching {
            val ivsClass = cls("com.cobblemon.mod.common.pokemon.IVs") ?: return
            val createRandomIVs = ivsClass.methods.first { it.name == "createRandomIVs" && it.parameterCount == 1 }
            // The generated set is not attached to the Pokemon. Its values are copied stat by stat
            // into the instance returned by getIvs.
            val ivs = createRandomIVs.invoke(null, perfect)!!

            val ivInstance = call(pokemon, "getIvs") ?: return
            val statsClass = cls("com.cobblemon.mod.common.api.pokemon.stats.Stats") ?: return
            val constants = statsClass.enumConstants ?: return
            val get = ivs.javaClass.methods.first { it.name == "get" && it.parameterCount == 1 }
            val set = ivInstance.javaClass.methods.first { it.name == "set" && it.parameterCount == 2 }
            // Every Stats constant is tried. A failed get or a null value skips that stat, and a
            // failed set does not stop the others.
            for (stat in constants) {
                val value = runCatching { get.invoke(ivs, stat) }.getOrNull() ?: continue
                runCatching { set.invoke(ivInstance, stat, value) }
            }
        }
    }

    /** Give [pokemon] the first ability that can be created from a HiddenAbilityType potential of its species. */
    private fun applyHiddenAbility(pokemon: Any) {
        val species = call(pokemon, "getSpecies") ?: return
        val abilities = call(species, "getAbilities") ?: return
        val haType = cls("com.cobblemon.mod.common.pokemon.abilities.HiddenAbilityType") ?: return
        // Null when the class or field is missing. It is still passed to create, and any resulting
        // throw is left to runCatching.
        val priorityNormal = cls("com.cobblemon.mod.common.api.Priority")?.getField("NORMAL")?.get(null)

        val iterator = (call(abilities, "iterator") as? Iterator<*>) ?: return
        while (iterator.hasNext()) {
            val potential = iterator.next() ?: continue
            val type = call(potential, "getType") ?: continue
            // The first potential of HiddenAbilityType whose template creates an ability wins. If
            // none does, the current ability stays.
            if (!haType.isInstance(type)) continue
            val template = call(potential, "getTemplate") ?: continue
            val create = template.javaClass.methods.firstOrNull { it.name == "create" && it.parameterCount == 2 }
            val ability = runCatching { create?.invoke(template, true, priorityNormal) }.getOrNull()
            if (ability != null) {
                call(pokemon, "updateAbility", ability)
                return
            }
        }
    }

    // ----- storage hand-off -----

    /** Free slots in the given player's Cobblemon party + PC (Int.MAX_VALUE / 2 if unknown). */
    fun freePokemonSlots(player: class_3222): Int {
        // With Cobblemon absent this returns 0, while a reflection failure with Cobblemon present
        // returns Int.MAX_VALUE / 2.
        if (!isAvailable) return 0
        return runCatching {
            val cobblemon = cls("com.cobblemon.mod.common.Cobblemon")!!
            val inst = cobblemon.getField("INSTANCE").get(null)!!
            val storage = call(inst, "getStorage")!!
            // Requiring a class_3222 parameter selects the player overload among one-argument
            // getParty methods.
            val party = storage.javaClass.methods.first {
                it.name == "getParty" && it.parameterCount == 1 &&
                    it.parameterTypes[0] == class_3222::class.java
            }.invoke(storage, player)
            val pc = storage.javaClass.methods.first {
                it.name == "getPC" && it.parameterCount == 1 &&
                    it.parameterTypes[0] == class_3222::class.java
            }.invoke(storage, player)!!

            // Capacities are fixed. Example: 4 party members and 3 boxes holding 50 give (6 - 4) +
            // (3 * 30 - 50) = 42.
            val partySize = 6
            val usedParty = countStore(party!!)
            val partyFree = (partySize - usedParty).coerceAtLeast(0)

            // Without a box list the PC offers no room. Its used count is still subtracted, and
            // the result is clamped at 0.
            val boxes = (call(pc, "getBoxes") as? List<*>) ?: emptyList<Any>()
            val perBox = 30
            val pcUsed = countStore(pc)
            val pcFree = (boxes.size * perBox - pcUsed).coerceAtLeast(0)
            partyFree + pcFree
        }.getOrDefault(Int.MAX_VALUE / 2)
    }

    /** Counts the non-null entries yielded by [store]'s iterator. */
    private fun countStore(store: Any): Int {
        val iterator = store.javaClass.methods.firstOrNull { it.name == "iterator" && it.parameterCount == 0 }
            ?.invoke(store)
        // A missing zero-argument iterator, or a result that is not an Iterator, counts as an
        // empty store.
        if (iterator !is Iterator<*>) return 0
        var n = 0
        // Null entries are empty slots and are not counted.
        while (iterator.hasNext()) if (iterator.next() != null) n++
        return n
    }

    /** Add the Pokemon to the player's party (falling back to PC). True if stored. */
    fun giveToStorage(player: class_3222, pokemon: Any): Boolean {
        if (!isAvailable) return false
        val ok = runCatching {
            val cobblemon = cls("com.cobblemon.mod.common.Cobblemon")!!
            val inst = cobblemon.getField("INSTANCE").get(null)!!
            val storage = call(inst, "getStorage")!!
            val party = storage.javaClass.methods.first {
                it.name == "getParty" && it.parameterCount == 1 &&
                    it.parameterTypes[0] == class_3222::class.java
            }.invoke(storage, player)
            // A party add that throws or returns anything but true falls through to the PC.
            val added = runCatching { call(party!!, "add", pokemon) as? Boolean }.getOrNull()
            // This return exits giveToStorage directly from inside runCatching.
            if (added == true) return true
            val pc = storage.javaClass.methods.first {
                it.name == "getPC" && it.parameterCount == 1 &&
                    it.parameterTypes[0] == class_3222::class.java
            }.invoke(storage, player)!!
            (call(pc, "add", pokemon) as? Boolean) == true
        }.onFailure { logger.warn("giveToStorage failed: ${it.message}") }
            .getOrDefault(false)
        // A full storage and a reflection error both come back as false.
        return ok
    }

    // ----- preview icon -----

    /** A preview item for the GUI built with Cobblemon's PokemonItem; an empty stack if that fails. */
    fun iconStackFor(entry: PackEntry): class_1799 {
        if (!isAvailable) return class_1799.field_8037
        return runCatching {
            val pokemon = buildDisplayPokemon(entry) ?: return class_1799.field_8037
            val pokemonItemClass = cls("com.cobblemon.mod.common.item.PokemonItem") ?: return class_1799.field_8037
            // Matching the parameter's qualified class name picks the overload that takes a
            // Pokemon.
            val from = pokemonItemClass.methods.firstOrNull { it.name == "from" && it.parameterCount == 1 &&
                it.parameterTypes[0].name == "com.cobblemon.mod.common.pokemon.Pokemon" } ?: return class_1799.field_8037
            (from.invoke(null, pokemon) as? class_1799) ?: class_1799.field_8037
        }.getOrDefault(class_1799.field_8037)
    }

    /** Build a Pokemon for display only (no storage hand-off). */
    private fun buildDisplayPokemon(entry: PackEntry): Any? {
        // Unlike buildPokemon this does not check isAvailable. Its caller iconStackFor does.
        val species = entry.species?.takeIf { it.isNotBlank() } ?: return null
        return runCatching {
            val propsClass = cls("com.cobblemon.mod.common.api.pokemon.PokemonProperties") ?: return null
            val companion = propsClass.getField("Companion").get(null)
            val parse = companion.javaClass.methods.first { it.name == "parse" && it.parameterCount == 3 }
            // Shiny is requested through the property string, so "eevee" becomes "eevee
            // shiny=true". No roll, level, IVs or ability are applied.
            val props = parse.invoke(companion, if (entry.shiny) "$species shiny=true" else species, " ", "=")
            props.javaClass.methods.first { it.name == "create" && it.parameterCount == 1 }.invoke(props, null)
        }.getOrNull()
    }

    /** Capitalise the species for item naming. */
    fun displayName(entry: PackEntry): String =
        entry.species?.replaceFirstChar { it.uppercase() } ?: "Pokemon"
}
