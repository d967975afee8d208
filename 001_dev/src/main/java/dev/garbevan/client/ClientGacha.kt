/*
 * Holds client copies of the gacha config, species names and point positions, each replaced whole
 * by a loader that parses JSON with Gson and falls back to a default or empty value when the text
 * fails to parse or parses to null. parseOdds and parseHistory decode the same way but return
 * their lists instead of storing them. sendSave serializes the current config into a
 * GachaConfigSavePayload, so local edits to config are sent only through that call.
 */
package dev.garbevan.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.garbevan.config.GachaConfig
import dev.garbevan.network.GachaConfigSavePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/** Client-side cache for the server payloads. */
@Environment(EnvType.CLIENT)
object ClientGacha {
    private val gson = Gson()

    var config: GachaConfig = GachaConfig()
    var species: List<String> = emptyList()

    var positions: List<GachaPos> = emptyList()

    /** pointId -> reward currently displayed on that point. */
    val activeRewards = HashMap<String, ActiveReward>()

    /**
     * Volatile, so a write on one thread is visible to reads on another.
     */
    @Volatile var designateMode: Boolean = false

    fun loadConfig(json: String) {
        config = try { gson.fromJson(json, GachaConfig::class.java) ?: GachaConfig() } catch (e: Exception) { GachaConfig() }
    }

    fun loadSpecies(json: String) {
        species = try { gson.fromJson(json, object : TypeToken<List<String>>() {}.type) ?: emptyList() } catch (e: Exception) { emptyList() }
    }

    fun loadPositions(json: String) {
        positions = try { gson.fromJson(json, object : TypeToken<List<GachaPos>>() {}.type) ?: emptyList() } catch (e: Exception) { emptyList() }
    }

    fun parseOdds(json: String): List<OddsRow> =
        try { gson.fromJson(json, object : TypeToken<List<OddsRow>>() {}.type) ?: emptyList() } catch (e: Exception) { emptyList() }

    fun parseHistory(json: String): List<HistoryRow> =
        try { gson.fromJson(json, object : TypeToken<List<HistoryRow>>() {}.type) ?: emptyList() } catch (e: Exception) { emptyList() }

    /** The configured position for [id], null if absent. */
    fun posFor(id: String): GachaPos? = positions.firstOrNull { it.id == id }

    fun sendSave() {
        val s = gson.toJson(config)
        ClientPlayNetworking.send(GachaConfigSavePayload(s))
    }
}
