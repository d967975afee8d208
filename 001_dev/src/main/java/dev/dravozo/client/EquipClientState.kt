/*
 * Holds the config last synced from the server plus a working copy for the editor. load and
 * beginEdit both fall back to a default on bad JSON and ensure sets is non-null; editJson
 * serializes whatever the editor changed.
 */
package dev.dravozo.client

import com.google.gson.Gson
import dev.dravozo.config.EquipConfig
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object EquipClientState {
    @Volatile
    var config: EquipConfig = EquipConfig()
        private set

    /** Working copy used while the editor screens are open. */
    var editCopy: EquipConfig = EquipConfig()

    private val gson = Gson()

    fun load(json: String) {
        config = try {
            gson.fromJson(json, EquipConfig::class.java) ?: EquipConfig()
        } catch (e: Exception) {
            EquipConfig()
        }
        if (config.sets == null) config.sets = mutableListOf()
    }

    fun beginEdit() {
        editCopy = try {
            // Serializing and then parsing yields fresh objects, so edits to editCopy don't change
            // config.
            gson.fromJson(gson.toJson(config), EquipConfig::class.java) ?: EquipConfig()
        } catch (e: Exception) {
            EquipConfig()
        }
        if (editCopy.sets == null) editCopy.sets = mutableListOf()
    }

    fun editJson(): String = gson.toJson(editCopy)
}
