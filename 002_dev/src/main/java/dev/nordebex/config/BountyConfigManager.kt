/*
 * Keeps one shared BountyConfig in memory and mirrors it to a pretty-printed JSON file under the
 * game directory. Until load runs, config holds plain defaults. load creates the file if absent,
 * repairs a short level list and writes it back. update and save persist, and write errors are
 * only logged.
 */
package dev.nordebex.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory
import java.io.File

/**
 * Singleton config loader. Reads/writes a single JSON file at
 * `<gameDir>/config/nordebex/config.json`.
 */
object BountyConfigManager {
    private val logger = LoggerFactory.getLogger("NordeBex/Config")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

    /**
     * Volatile so readers on other threads see a replaced object; the private setter limits
     * replacement to load and update.
     */
    @Volatile var config: BountyConfig = BountyConfig()
        private set

    /**
     * Resolved on every access rather than cached.
     */
    private val file: File
        get() = FabricLoader.getInstance().gameDir
            .resolve("config/nordebex/config.json").toFile()

    fun load() {
        val f = file
        config = if (!f.exists()) {
            logger.info("No config found — creating default")
            BountyConfig().also { writeNow(it) }
        } else {
            try {
                // fromJson gives null for empty text, which falls back to defaults.
                val parsed = gson.fromJson(f.readText(), BountyConfig::class.java) ?: BountyConfig()
                // make sure the levels list is fully populated
                if (parsed.levels.isEmpty()) parsed.levels = BountyConfig.defaultLevels()
                // Rebuilds 1..7 by level number: with levels 1, 2 and 5 present, 3, 4, 6 and 7 get
                // a fresh BountyLevelConfig, and numbers outside 1..7 are dropped.
                if (parsed.levels.size < BountyConfig.LEVEL_COUNT) {
                    val have = parsed.levels.associateBy { it.level }
                    parsed.levels = (1..BountyConfig.LEVEL_COUNT).map { lvl ->
                        have[lvl] ?: BountyLevelConfig(level = lvl)
                    }.toMutableList()
                    writeNow(parsed)
                }
                parsed
            } catch (e: Exception) {
                logger.error("Failed to load config, using default: ${e.message}")
                BountyConfig()
            }
        }
    }

    fun save() = writeNow(config)

    fun update(newConfig: BountyConfig) {
        // Memory changes first, so a failed write still leaves the new config active.
        config = newConfig
        writeNow(newConfig)
    }

    private fun writeNow(cfg: BountyConfig) {
        try {
            // Creates config/nordebex on the first write.
            file.parentFile.mkdirs()
            file.writeText(gson.toJson(cfg))
        } catch (e: Exception) {
            logger.error("Failed to save config: ${e.message}")
        }
    }
}
