/*
 * Gives the mod optional access to Cobblemon through reflection: it checks species, builds and
 * stores reward Pokemon, counts free storage slots, makes icon stacks and restores Pokemon from
 * SNBT. Every public entry point first checks isAvailable. Class lookups go through the shared
 * classCache, and method calls go through call or direct Method lookups. Most failures are caught
 * and turned into a neutral result (null, false, an empty list, field_8037 or a fixed count), so a
 * missing or changed Cobblemon API does not crash the caller.
 */
package dev.melrito.mail

import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

/**
 * Reflection helpers for optional Cobblemon integration, so the mod runs without Cobblemon.
 * Methods and types are resolved via Class.forName at runtime so this compiles without the
 * Cobblemon dependency.
 */
object CobblemonHelper {
    private val logger = LoggerFactory.getLogger("RewardPack/Cobblemon")

    /** NBT flag marking a pokemon as "do not breed". Stored in the pokemon's persistent data. */
    const val UNBREED_KEY = "huataew_unbreed"

    // Whether Cobblemon is loaded never changes at runtime, so resolve once.
    val isAvailable: Boolean by lazy { FabricLoader.getInstance().isModLoaded("cobblemon") }

    // Class lookups are constant too; cache them, misses included.
    private val classCache = ConcurrentHashMap<String, Class<*>>()
    /**
     * ConcurrentHashMap cannot hold null values, so a failed lookup is stored as the Void.TYPE
     * sentinel and turned back into null here. A missing class is therefore only tried once.
     */
    private fun cls(name: String): Class<*>? {
        val c = classCache.getOrPut(name) {
            try { Class.forName(name) } catch (_: Throwable) { Void.TYPE }
        }
        return if (c === Void.TYPE) null else c
    }

    /**
     * Picks the first public method whose name and argument count match, so overloads with equal
     * counts resolve to whichever one reflection lists first. It returns null when nothing
     * matches, but exceptions thrown by invoke reach the caller.
     */
    private fun call(target: Any, name: String, vararg args: Any?): Any? {
        val m = target.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size }
            ?: return null
        m.isAccessible = true
        return m.invoke(target, *args)
    }

    /**
     * Only the registry lookup is inside try. A missing INSTANCE field throws out of this method,
     * and the name is lowercased before the lookup.
     */
    private fun speciesByName(name: String): Any? {
        val species = cls("com.cobblemon.mod.common.api.pokemon.PokemonSpecies") ?: return null
        val reg = species.getField("INSTANCE").get(null) ?: return null
        return try {
            reg.javaClass.methods.firstOrNull { it.name == "getByName" && it.parameterCount == 1 }
                ?.invoke(reg, name.lowercase())
        } catch (_: Throwable) { null }
    }

    fun speciesExists(name: String): Boolean {
        if (!isAvailable) return false
        return speciesByName(name) != null
    }

    /**
     * Reads the registry's private speciesByIdentifier map and strips everything up to the first
     * ':' from each key, so "ns:abc" becomes "abc". Keys without ':' are kept whole, and the
     * result is sorted.
     */
    fun listSpeciesNames(): List<String> {
        if (!isAvailable) return emptyList()
        return try {
            val species = cls("com.cobblemon.mod.common.api.pokemon.PokemonSpecies") ?: return emptyList()
            val reg = species.getField("INSTANCE").get(null) ?: return emptyList()
            val field = reg.javaClass.getDeclaredField("speciesByIdentifier").apply { isAccessible = true }
            (field.get(reg) as? Map<*, *>)?.keys?.map { it.toString().substringAfter(':') }?.sorted() ?: emptyList()
        } catch (_: Throwable) { emptyList() }
    }

    /**
     * Builds a Cobblemon Pokemon via PokemonProperties reflection.
     * Returns null if Cobblemon missing or build fails.
     */
    fun buildPokemon(
        species: String,
        level: Int,
        minPerfectIv: Int,
        shiny: Boolean,
        hiddenAbility: Boolean,
        unbreed: Boolean,
    ): Any? {
        // The species text goes to parse unchanged, split on " " and "=", so extra key=value
        // properties written after the species name are also parsed.
        if (!isAvailable || species.isBlank()) return null
        return try {
            val propsClass = cls("com.cobblemon.mod.common.api.pokemon.PokemonProperties") ?: return null
            val companion = propsClass.getField("Companion").get(null)
            // Companion.parse(str, " ", "=")
            val parseMethod = companion.javaClass.methods.first { it.name == "parse" && it.parameterCount == 3 }
            val props = parseMethod.invoke(companion, species, " ", "=")
            val createMethod = props.javaClass.methods.first { it.name == "create" && it.parameterCount == 1 }
            // create is called with a null argument; a null result ends the build with null rather
            // than a half-built Pokemon.
            val pokemon = createMethod.invoke(props, null) ?: return null
            // The level is clamped, so 0 becomes 1 and 150 becomes 100.
            call(pokemon, "setLevel", level.coerceIn(1, 100))
            // A requested shiny is always applied. Otherwise the natural roll can still make the
            // Pokemon shiny.
            val wantShiny = shiny || rollShiny()
            call(pokemon, "setShiny", wantShiny)
            // The perfect-IV count is clamped to 0..6, so 9 asks for 6 perfect stats. A value of 0
            // or less skips IV changes entirely.
            if (minPerfectIv > 0) applyIvs(pokemon, minPerfectIv.coerceIn(0, 6))
            // The hidden ability and the unbreed flag are each wrapped in runCatching, so a
            // failure there still returns the Pokemon without that trait.
            if (hiddenAbility) runCatching { applyHiddenAbility(pokemon) }
            if (unbreed) runCatching { (call(pokemon, "getPersistentData") as? net.minecraft.class_2487)?.method_10556(UNBREED_KEY, true) }
            pokemon
        } catch (t: Throwable) {
            // Any failure before the traits are applied lands here; the species is logged and null
            // is returned.
            logger.warn("buildPokemon failed for $species: ${t.message}")
            null
        }
    }

    /** Rolls the natural shiny chance (1 in shinyRate), or false if shinies are disabled. */
    private fun rollShiny(): Boolean {
        // A missing class, config or getShinyRate, or a non-numeric value, falls back to 8192.
        // That gives nextInt(8192) == 0, which is one chance in 8192.
        val rate = try {
            val cob = cls("com.cobblemon.mod.common.Cobblemon")!!.getField("INSTANCE").get(null)
            val config = call(cob, "getConfig")!!
            (config.javaClass.methods.firstOrNull { it.name == "getShinyRate" }
                ?.invoke(config) as? Number)?.toDouble()
        } catch (_: Throwable) { null } ?: 8192.0
        if (rate <= 0.0) return false
        // A fractional rate such as 0.5 truncates to 0 and is raised to 1, so the roll always
        // succeeds.
        return Random.nextInt(rate.toInt().coerceAtLeast(1)) == 0
    }

    /**
     * Builds a fresh random IV set with the requested number of perfect stats, then copies it stat
     * by stat into the Pokemon's own IV object. The Pokemon's IVs are changed in place and never
     * replaced.
     */
    private fun applyIvs(pokemon: Any, perfect: Int) {
        try {
            val ivsClass = cls("com.cobblemon.mod.common.pokemon.IVs") ?: return
            // Static IVs.createRandomIVs(perfect)
            val rand = ivsClass.methods.first { it.name == "createRandomIVs" && it.parameterCount == 1 }
                .invoke(null, perfect) ?: return
            val existing = call(pokemon, "getIvs") ?: return
            // Copy stats.
            val statsClass = cls("com.cobblemon.mod.common.api.pokemon.stats.Stats") ?: return
            val entries = statsClass.enumConstants ?: return
            val getM = rand.javaClass.methods.first { it.name == "get" && it.parameterCount == 1 }
            val setM = existing.javaClass.methods.first { it.name == "set" && it.parameterCount == 2 }
            // Each Stats enum value is copied on its own, so a stat that cannot be read or written
            // is skipped without stopping the rest.
            entries.forEach { stat ->
                val v = runCatching { getM.invoke(rand, stat) }.getOrNull() ?: return@forEach
                runCatching { setM.invoke(existing, stat, v) }
            }
        } catch (_: Throwable) { /* swallow */ }
    }

    /**
     * Walks the species' possible abilities and uses only the first one whose type is a
     * HiddenAbilityType. It returns after that, and it leaves the ability unchanged when none
     * qualifies.
     */
    private fun applyHiddenAbility(pokemon: Any) {
        val species = call(pokemon, "getSpecies") ?: return
        val abilities = call(species, "getAbilities") ?: return
        val haType = cls("com.cobblemon.mod.common.pokemon.abilities.HiddenAbilityType") ?: return
        // If Priority or NORMAL cannot be found, null is passed as the second create argument.
        val priority = cls("com.cobblemon.mod.common.api.Priority")?.getField("NORMAL")?.get(null)
        val it = call(abilities, "iterator") as? Iterator<*> ?: return
        while (it.hasNext()) {
            val potential = it.next() ?: continue
            val type = call(potential, "getType") ?: continue
            if (haType.isInstance(type)) {
                val template = call(potential, "getTemplate") ?: continue
                val createM = template.javaClass.methods.firstOrNull { it.name == "create" && it.parameterCount == 2 }
                val created = runCatching {
                    createM?.invoke(template, true, priority)
                }.getOrNull() ?: continue
                call(pokemon, "updateAbility", created)
                return
            }
        }
    }

    /**
     * Free party+PC slots for a player. Cobblemon has 6 party slots + N PC boxes * box size
     * (30 slots per box). Returns a large number if the storage cannot be read.
     */
    fun freePokemonSlots(player: net.minecraft.class_3222): Int {
        // Without Cobblemon the answer is 0, so callers see no room; a read failure instead yields
        // 1073741823.
        if (!isAvailable) return 0
        return try {
            val cob = cls("com.cobblemon.mod.common.Cobblemon")!!.getField("INSTANCE").get(null)
            val storage = call(cob, "getStorage")!!
            // getParty and getPC must take exactly a class_3222, which rules out overloads keyed
            // by other types.
            val party = storage.javaClass.methods.first { it.name == "getParty" && it.parameterCount == 1 && it.parameterTypes[0] == net.minecraft.class_3222::class.java }.invoke(storage, player)!!
            val pc = storage.javaClass.methods.first { it.name == "getPC" && it.parameterCount == 1 && it.parameterTypes[0] == net.minecraft.class_3222::class.java }.invoke(storage, player)!!
            val partySlots = 6
            var partyUsed = 0
            run {
                val it = party.javaClass.methods.firstOrNull { m -> m.name == "iterator" && m.parameterCount == 0 }?.invoke(party) as? Iterator<*>
                // Only non-null entries count as used, so empty slots returned by the iterator are
                // still free.
                if (it != null) while (it.hasNext()) { if (it.next() != null) partyUsed++ }
            }
            // PC capacity from the box count
            val boxesList = call(pc, "getBoxes") as? List<*>
            // Capacity assumes 30 slots per box. For example, 2 party members, 3 boxes and 10
            // stored Pokemon give (6 - 2) + (90 - 10) = 84.
            val boxCapacity = (boxesList?.size ?: 0) * 30 // per-box slot count
            var pcUsed = 0
            run {
                val it = pc.javaClass.methods.firstOrNull { m -> m.name == "iterator" && m.parameterCount == 0 }?.invoke(pc) as? Iterator<*>
                if (it != null) while (it.hasNext()) { if (it.next() != null) pcUsed++ }
            }
            (partySlots - partyUsed).coerceAtLeast(0) + (boxCapacity - pcUsed).coerceAtLeast(0)
        } catch (_: Throwable) { 1073741823 }
    }

    /**
     * Adds a pokemon to player's party, overflowing to PC. Returns true if added
     * somewhere. Returns false when Cobblemon is missing or adding fails.
     */
    fun giveToStorage(player: net.minecraft.class_3222, pokemon: Any): Boolean {
        if (!isAvailable) return false
        return try {
            val cob = cls("com.cobblemon.mod.common.Cobblemon")!!.getField("INSTANCE").get(null)
            val storage = call(cob, "getStorage")!!
            // Try party first
            val party = storage.javaClass.methods.first { it.name == "getParty" && it.parameterCount == 1 && it.parameterTypes[0] == net.minecraft.class_3222::class.java }
                .invoke(storage, player)
            // A party add that throws, returns null or returns false all count as not added and
            // fall through to the PC.
            val addedToParty = runCatching {
                call(party!!, "add", pokemon) as? Boolean
            }.getOrNull() ?: false
            if (addedToParty) return true
            val pc = storage.javaClass.methods.first { it.name == "getPC" && it.parameterCount == 1 && it.parameterTypes[0] == net.minecraft.class_3222::class.java }
                .invoke(storage, player)!!
            (call(pc, "add", pokemon) as? Boolean) ?: false
        } catch (t: Throwable) {
            logger.warn("giveToStorage failed: ${t.message}")
            false
        }
    }

    /** Item stack representing a pokemon (PokemonItem) for icon display in mail UI. */
    fun iconStackFor(species: String, shiny: Boolean): net.minecraft.class_1799 {
        // Every failure path in this method returns field_8037 instead of throwing.
        if (!isAvailable || species.isBlank()) return net.minecraft.class_1799.field_8037
        return try {
            val pokemon = buildDisplayPokemon(species, shiny) ?: return net.minecraft.class_1799.field_8037
            val pokeItemClass = cls("com.cobblemon.mod.common.item.PokemonItem") ?: return net.minecraft.class_1799.field_8037
            // The from overload is chosen by its parameter's class name, so it matches even though
            // the Pokemon class is only known at runtime.
            val fromMethod = pokeItemClass.methods.firstOrNull { it.name == "from" && it.parameterCount == 1 && it.parameterTypes[0].name == "com.cobblemon.mod.common.pokemon.Pokemon" }
                ?: return net.minecraft.class_1799.field_8037
            fromMethod.invoke(null, pokemon) as? net.minecraft.class_1799 ?: net.minecraft.class_1799.field_8037
        } catch (_: Throwable) { net.minecraft.class_1799.field_8037 }
    }

    /**
     * Builds a Pokemon from species and shininess alone, with no level, IV or ability changes;
     * isAvailable is checked by the caller.
     */
    private fun buildDisplayPokemon(species: String, shiny: Boolean): Any? {
        return try {
            val propsClass = cls("com.cobblemon.mod.common.api.pokemon.PokemonProperties") ?: return null
            val companion = propsClass.getField("Companion").get(null)
            val parseMethod = companion.javaClass.methods.first { it.name == "parse" && it.parameterCount == 3 }
            val str = if (shiny) "$species shiny=true" else species
            val props = parseMethod.invoke(companion, str, " ", "=")
            val createMethod = props.javaClass.methods.first { it.name == "create" && it.parameterCount == 1 }
            createMethod.invoke(props, null)
        } catch (_: Throwable) { null }
    }

    /**
     * Reconstructs a Pokemon from SNBT. Tries loadFromNBT/loadFromNbt on the Pokemon
     * companion first, then on a new instance.
     */
    fun pokemonFromNbt(snbt: String, registries: net.minecraft.class_7225.class_7874): Any? {
        if (!isAvailable || snbt.isBlank()) return null
        return try {
            // An SNBT parse error is caught below, logged and turned into null.
            val nbt = net.minecraft.class_2522.method_10718(snbt)
            val pokemonClass = cls("com.cobblemon.mod.common.pokemon.Pokemon") ?: return null

            // Companion path: Pokemon.Companion.loadFromNBT(registries, nbt) / (nbt, registries)
            val companion = try { pokemonClass.getField("Companion").get(null) } catch (_: Throwable) { null }
            // The companion is tried first with instance set to false, so an empty result there
            // never returns the companion itself.
            if (companion != null) tryLoad(companion, registries, nbt, false)?.let { return it }

            // Instance path: new Pokemon().loadFromNBT(registries, nbt)
            runCatching { pokemonClass.getDeclaredConstructor().newInstance() }.getOrNull()
                ?.let { tryLoad(it, registries, nbt, true)?.let { r -> return r } }
            null
        } catch (t: Throwable) {
            logger.warn("pokemonFromNbt failed: ${t.message}")
            null
        }
    }

    /**
     * A wrong argument order makes invoke throw, and runCatching absorbs that. Trying both orders
     * therefore finds whichever signature exists without knowing it in advance.
     */
    private fun tryLoad(recv: Any, registries: net.minecraft.class_7225.class_7874, nbt: net.minecraft.class_2487, instance: Boolean): Any? {
        // 2-arg variants first (registries + nbt, in either order), then 1-arg (nbt).
        recv.javaClass.methods.firstOrNull { (it.name == "loadFromNBT" || it.name == "loadFromNbt") && it.parameterCount == 2 }?.let { m ->
            runCatching { m.invoke(recv, registries, nbt) }.getOrNull()?.let { return it }
            runCatching { m.invoke(recv, nbt, registries) }.getOrNull()?.let { return it }
        }
        recv.javaClass.methods.firstOrNull { (it.name == "loadFromNBT" || it.name == "loadFromNbt") && it.parameterCount == 1 }?.let { m ->
            val res = runCatching { m.invoke(recv, nbt) }
            val out = res.getOrNull()
            if (out != null) return out
            // On a new instance, a successful call that returns nothing means the object loaded
            // itself, so the receiver is the result.
            if (instance && res.isSuccess) return recv // mutated in place
        }
        return null
    }
}
