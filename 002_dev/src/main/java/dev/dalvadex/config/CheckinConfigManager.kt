/*
 * Holds the one in-memory check-in configuration and mirrors it to a pretty-printed JSON file
 * under the game directory. Call load first. A missing file is replaced by written defaults.
 * Update swaps the held value and writes it, and save rewrites whatever is held. Read and write
 * errors are logged and never thrown.
 */
package dev.dalvadex.config

import com.google.gson.GsonBuilder
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

object CheckinConfigManager {

    private val logger = LoggerFactory.getLogger("CheckinReward/Config")
    /**
     * The path is resolved on each access, so it follows whatever game directory FabricLoader
     * reports at call time.
     */
    private val file get() = FabricLoader.getInstance().gameDir
        .resolve("config/dalvadex/config.json").toFile()
    private val gson   = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

    @Volatile var config: CheckinConfig = CheckinConfig()
        private set

    fun load() {
        config = if (!file.exists()) {
            logger.info("No config found — creating default")
            CheckinConfig().also { writeNow(it) }
        } else {
            try {
                // Gson returns null for an empty file, so the elvis falls back to defaults instead
                // of storing null.
                gson.fromJson(file.readText(), CheckinConfig::class.java) ?: CheckinConfig()
            } catch (e: Exception) {
                logger.error("Failed to load config, using default: ${e.message}")
                CheckinConfig()
            }
        }
    }

    fun save() = writeNow(config)

    fun update(newConfig: CheckinConfig) {
        config = newConfig
        writeNow(newConfig)
    }

    private fun writeNow(cfg: CheckinConfig) {
        try {
            file.parentFile.mkdirs()
            file.writeText(gson.toJson(cfg))
        } catch (e: Exception) {
            logger.error("Failed to save config: ${e.message}")
        }
    }
}
