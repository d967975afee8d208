/*
 * Holds the client's copy of boss settings, the species list, per-species forms and the legal move
 * and ability pool, each filled from a JSON string by its load method. Each loader keeps the
 * holder non-null: on malformed or null JSON it falls back to a default or empty value, except
 * loadLegal, which leaves its state untouched. requestLegal only sends a species+form payload, and
 * loadLegal records which species|form pair the current pool belongs to. sendSave serializes the
 * whole config back into a payload.
 */
package dev.solrovio.client

import com.cobblemon.mod.common.api.moves.Moves
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dev.solrovio.config.BossConfig
import dev.solrovio.network.BossConfigSavePayload
import dev.solrovio.network.BossLegalRequestPayload

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/** Client-side store of boss config, species, forms and legal move/ability pools. */
@Environment(EnvType.CLIENT)
object ClientBoss {
    private val gson = Gson()

    /**
     * loadConfig replaces this object wholesale, and sendSave serializes whatever it holds at call
     * time.
     */
    var config = BossConfig()

    var species: List<String> = emptyList()

    /** species -> [[name, formName], ...]; empty/blank form name = the base form. */
    private var formsBySpecies: Map<String, List<List<String>>> = emptyMap()

    /** Legal pool for the most recently loaded (species|form) key. */
    var legalKey: String = ""
        /**
         * Only loadLegal assigns these three; legalKey stays "" until a parse succeeds.
         */
        private set
    var legalMoves: List<String> = emptyList()
        private set
    var legalAbilities: List<String> = emptyList()
        private set

    val natures = listOf(
        "hardy", "lonely", "brave", "adamant", "naughty",
        "bold", "docile", "relaxed", "impish", "lax",
        "timid", "hasty", "serious", "jolly", "naive",
        "modest", "mild", "quiet", "bashful", "rash",
        "calm", "gentle", "sassy", "careful", "quirky",
    )

    fun loadConfig(json: String) {
        config = try {
            // Gson returns null for input such as "null", so the elvis keeps config non-null.
            gson.fromJson(json, BossConfig::class.java) ?: BossConfig()
        } catch (_: Exception) {
            BossConfig()
        }
    }

    fun loadSpecies(json: String) {
        species = try {
            // The TypeToken carries the generic element type that erasure would otherwise lose.
            gson.fromJson(json, object : TypeToken<List<String>>() {}.type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun loadForms(json: String) {
        formsBySpecies = try {
            gson.fromJson(json, object : TypeToken<Map<String, List<List<String>>>>() {}.type) ?: emptyMap()
        } catch (_: Exception) {
            emptyMap()
        }
    }

    /** Forms (incl. the base form) available for a species as label -> form-name pairs. */
    fun formsFor(species: String): List<Pair<String, String>> {
        // A species missing from the map still gets one entry, ("Normal", ""), for the base form.
        val list = formsBySpecies[species] ?: return listOf("Normal" to "")
        // Short inner lists are padded with "": ["Alola"] becomes ("Alola", "").
        return list.map { (it.getOrNull(0) ?: "") to (it.getOrNull(1) ?: "") }
    }

    /**
     * Returns the label whose form name equals value; with no match, a blank value maps to
     * "Normal" and anything else is returned raw.
     */
    fun formLabel(species: String, value: String): String =
        formsFor(species).firstOrNull { it.second == value }?.first
            ?: if (value.isBlank()) "Normal" else value

    /** Ask the server for the species+form legal pool. */
    fun requestLegal(species: String, form: String) {
        ClientPlayNetworking.send(BossLegalRequestPayload(species, form))
    }

    fun loadLegal(json: String) {
        try {
            val map = gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
                as? Map<String, Any?> ?: return
            val sp = map["species"] as? String ?: ""
            val fm = map["form"] as? String ?: ""
            // Gson maps JSON arrays to lists and strings to String; filterIsInstance drops any
            // non-string entries.
            legalMoves = (map["moves"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            legalAbilities = (map["abilities"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            // The key is set after both pools, e.g. "pikachu|" when the form is blank.
            legalKey = "$sp|$fm"
        } catch (_: Exception) {
            // leave as-is
        }
    }

    /** Cobblemon move label: display name prefixed with the hex color of the move's elemental type. */
    fun moveLabel(id: String): String {
        return try {
            val template = Moves.getByName(id)
            // An unknown id or a blank display name falls back to prettify.
            val name = template?.displayName?.string?.takeIf { it.isNotBlank() } ?: prettify(id)
            val color = try {
                // The hue is masked to its low 24 bits and written as six hex digits, e.g.
                // 0xFF8030 gives "#FF8030"; a failure here falls back to the "§f" prefix.
                template?.elementalType?.let { String.format("#%06X", it.hue and 0xFFFFFF) }
            } catch (_: Throwable) {
                null
            }
            (color ?: "§f") + name
        } catch (_: Throwable) {
            // Any other failure yields the prettified id with no color prefix.
            prettify(id)
        }
    }

    /**
     * Splits on "_" and spaces and drops empty pieces, so "thunder__punch" becomes "Thunder
     * Punch".
     */
    fun prettify(id: String): String =
        id.split("_", " ").filter { it.isNotBlank() }.joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }

    fun sendSave() {
        val json = gson.toJson(config)
        ClientPlayNetworking.send(BossConfigSavePayload(json))
    }
}
