/*
 * Keeps the mod's legendary spawn settings in a JSON file under the Fabric config directory and
 * holds the current LegendConfig in memory, where load and replace update it. load writes defaults
 * when the file is missing. Otherwise it parses the file, rewrites it if legacy species ids were
 * mapped, and falls back to in-memory defaults on any error. serialize and parse convert by hand,
 * field by field, so a new setting must be added to both with matching keys. sanitizeSpec reports
 * migrations through the migrated flag, which load resets before parsing and checks afterwards.
 */
package dev.prilerio

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File

/**
 * Loads / saves the mod configuration to
 * `<configDir>/prilerio/legends.json`.
 *
 * On first run a default file is written.
 */
object LegendConfigManager {

    private val logger: Logger = LoggerFactory.getLogger("PrileRio/Config")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * The folder is created on first access, so any use of configFile has its directory in place
     * before reading or writing.
     */
    private val configDir: File by lazy {
        FabricLoader.getInstance().configDir.resolve("prilerio").toFile()
            .also { it.mkdirs() }
    }
    private val configFile: File get() = File(configDir, "legends.json")

    /**
     * Volatile so that a config swapped in by load or replace is seen by threads that read it.
     */
    @Volatile
    var config: LegendConfig = LegendConfig()
        private set

    /** Legacy species ids found in configs, mapped to the canonical id. */
    private val SPEC_FIXES: Map<String, String> = mapOf(
        "type_null"         to "typenull",
        "tapu_koko"         to "tapukoko",
        "tapu_lele"         to "tapulele",
        "tapu_bulu"         to "tapubulu",
        "tapu_fini"         to "tapufini",
        "ho-oh"             to "hooh",
        "wo_chien"          to "wochien",
        "chien_pao"         to "chienpao",
        "ting_lu"           to "tinglu",
        "chi_yu"            to "chiyu",
        "articuno-galarian" to "articuno galarian=true",
        "zapdos-galarian"   to "zapdos galarian=true",
        "moltres-galarian"  to "moltres galarian=true"
    )

    /**
     * The lookup is exact and case-sensitive after trimming. For example, " ho-oh " becomes "hooh"
     * and sets migrated, while "Ho-Oh" is returned unchanged.
     */
    private fun sanitizeSpec(spec: String): String {
        val trimmed = spec.trim()
        val mapped = SPEC_FIXES[trimmed]
        if (mapped != null) {
            migrated = true
            return mapped
        }
        return trimmed
    }

    @Volatile private var migrated = false

    fun load() {
        // A missing file is written out with defaults at once, so the user gets a file they can
        // edit.
        if (!configFile.exists()) {
            config = LegendConfig()
            save()
            logger.info("Created default legends.json with ${config.entries.size} legendaries")
            return
        }
        try {
            migrated = false
            val json = configFile.readText()
            config = parse(json)
            if (migrated) {
                // Writing the canonical ids back means the next load finds nothing to migrate.
                save()
                logger.info("Migrated legacy species ids in legends.json")
            }
            logger.info(
                "Loaded ${config.entries.size} legendaries (interval=${config.intervalMinMinutes}-${config.intervalMaxMinutes}m chance=${config.chancePercent}% protect=${config.protectMinutes}m)"
            )
        } catch (ex: Exception) {
            // The file on disk is not touched here, but a later save or replace writes the
            // in-memory config over it.
            logger.error("Failed to load legends.json: ${ex.message}; using defaults")
            config = LegendConfig()
        }
    }

    fun save() {
        // Write errors are logged and not rethrown, so callers cannot tell whether the file was
        // updated.
        try {
            configFile.writeText(gson.toJson(serialize(config)))
            logger.info("Saved legends.json")
        } catch (ex: Exception) {
            logger.error("Failed to save legends.json: ${ex.message}")
        }
    }

    /**
     * The in-memory config changes before the write, so it takes effect even if saving fails.
     */
    fun replace(newConfig: LegendConfig) {
        config = newConfig
        save()
    }

    /**
     * Produces the same pretty-printed format that save writes to disk.
     */
    fun toJson(c: LegendConfig = config): String = gson.toJson(serialize(c))
    fun fromJson(json: String): LegendConfig = parse(json)

    private fun serialize(c: LegendConfig): Map<String, Any> {
        val entries = c.entries.map { e ->
            mapOf(
                "pokemon"     to e.pokemon,
                "displayName" to e.displayName,
                "hourStart"   to e.hourStart,
                "hourEnd"     to e.hourEnd,
                "weather"     to e.weather,
                "maxY"        to e.maxY,
                "biomes"      to e.biomes
            )
        }
        return mapOf(
            "intervalMinMinutes" to c.intervalMinMinutes,
            "intervalMaxMinutes" to c.intervalMaxMinutes,
            "chancePercent"      to c.chancePercent,
            "protectMinutes"     to c.protectMinutes,
            "bossLevel"          to c.bossLevel,
            "minPerfectIvs"      to c.minPerfectIvs,
            "maxActiveBosses"    to c.maxActiveBosses,
            "minOnlinePlayers"   to c.minOnlinePlayers,
            "entries"            to entries
        )
    }

    private fun parse(json: String): LegendConfig {
        // asJsonObject throws if the root is not an object, and load's catch handles that.
        val root = JsonParser.parseString(json).asJsonObject

        // Interval bounds fall back to the old single intervalMinutes field.
        val intervalMin = root.get("intervalMinMinutes")?.asInt
            ?: root.get("intervalMinutes")?.asInt ?: 45
        // An old file holding only intervalMinutes=60 gives 60-60. A file with no interval keys
        // gives 45-85.
        val intervalMax = root.get("intervalMaxMinutes")?.asInt
            ?: root.get("intervalMinutes")?.asInt ?: 85
        val chance        = root.get("chancePercent")?.asInt ?: 10
        val protect       = root.get("protectMinutes")?.asInt ?: 5
        val bossLevel     = root.get("bossLevel")?.asInt ?: 70
        val minPerfectIvs = root.get("minPerfectIvs")?.asInt ?: 3
        val maxActive     = root.get("maxActiveBosses")?.asInt ?: 0
        val minOnline     = root.get("minOnlinePlayers")?.asInt ?: 1

        val entries = mutableListOf<LegendEntry>()
        // Only a missing entries key brings in the built-in legends. An empty array yields no
        // entries at all.
        if (root.has("entries") && root.getAsJsonArray("entries") != null) {
            root.getAsJsonArray("entries").forEach { el ->
                val o = el.asJsonObject
                // Each missing field takes a default. For example, {"pokemon":"tapu_koko"} gives
                // pokemon "tapukoko", displayName "Legend", hours 0-23, weather "ANY", maxY -1 and
                // no biomes.
                val rawPoke = o.get("pokemon")?.asString ?: "arceus"
                entries += LegendEntry(
                    pokemon     = sanitizeSpec(rawPoke),
                    displayName = o.get("displayName")?.asString ?: "Legend",
                    hourStart   = o.get("hourStart")?.asInt   ?: 0,
                    hourEnd     = o.get("hourEnd")?.asInt     ?: 23,
                    weather     = o.get("weather")?.asString  ?: "ANY",
                    maxY        = o.get("maxY")?.asInt        ?: -1,
                    biomes      = o.getAsJsonArray("biomes")?.map { it.asString }?.toMutableList() ?: mutableListOf()
                )
            }
        } else {
            entries += DefaultLegends.build()
        }
        // Values are passed on as read, with no clamping, so a minimum above the maximum is kept.
        return LegendConfig(
            intervalMinMinutes = intervalMin,
            intervalMaxMinutes = intervalMax,
            chancePercent      = chance,
            protectMinutes     = protect,
            bossLevel          = bossLevel,
            minPerfectIvs      = minPerfectIvs,
            maxActiveBosses    = maxActive,
            minOnlinePlayers   = minOnline,
            entries            = entries
        )
    }
}
