/*
 * Keeps the client's copy of the banner settings and the pull history and pity data shown in the
 * menu, parsed from JSON strings with Gson. load replaces config, loadMenuData replaces both
 * lists, and sendSave serializes whatever config holds at the moment it is called, so edits go
 * into config first.
 */
package dev.midarex.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.midarex.config.BannerConfig
import dev.midarex.network.BannerConfigSavePayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

// —— Client-side banner config mirror ——
@Environment(EnvType.CLIENT)
object ClientBannerConfig {
    private val gson = Gson()

    var config: BannerConfig = BannerConfig()

    /** Pull history + pity summary for the menu. */
    var history: List<HistoryEntry> = emptyList()
    var pity: List<PityRow> = emptyList()

    fun load(json: String) {
        config = try {
            // A null parse result or any exception falls back to a default BannerConfig, so config
            // is never null.
            gson.fromJson(json, BannerConfig::class.java) ?: BannerConfig()
        } catch (_: Exception) {
            BannerConfig()
        }
    }

    fun loadMenuData(historyJson: String, pityJson: String) {
        history = try {
            // The TypeToken keeps the element type so Gson builds HistoryEntry objects; each list
            // falls back to empty on its own.
            gson.fromJson(historyJson, object : TypeToken<List<HistoryEntry>>() {}.type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
        pity = try {
            gson.fromJson(pityJson, object : TypeToken<List<PityRow>>() {}.type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun sendSave() {
        val s = gson.toJson(config)
        ClientPlayNetworking.send(BannerConfigSavePayload(s))
    }
}
