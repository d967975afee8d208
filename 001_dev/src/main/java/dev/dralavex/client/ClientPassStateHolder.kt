/*
 * Keeps the client's copy of the pass screen data and two admin lists, rebuilding each one from
 * JSON strings passed in by the network receivers. parse replaces the whole state, applyProgress
 * merges a partial progress snapshot into the current state, and parsePlayers and parseHistory
 * refill the admin caches. When the JSON is malformed or Gson returns null, each method falls back
 * to an empty default, except applyProgress, which keeps the old state. Every update builds a new
 * object and stores it in a @Volatile field with a single write.
 */
package dev.dralavex.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.dralavex.network.ClientHistorySeason
import dev.dralavex.network.ClientPassState
import dev.dralavex.network.ClientPlayerRow
import dev.dralavex.network.ClientProgress
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Клиентский отображаемый state экрана. */
@Environment(EnvType.CLIENT)
object ClientPassStateHolder {
    /**
     * All parse methods share this one Gson instance.
     */
    private val gson = Gson()

    /** Текущее состояние экрана. */
    @Volatile
    var state: ClientPassState = ClientPassState()

    /** Кэш игроков для админки — обновляется через AdminPlayersPayload. */
    @Volatile
    var adminPlayers: List<ClientPlayerRow> = emptyList()

    fun parsePlayers(json: String) {
        adminPlayers = try {
            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ClientPlayerRow objects and not untyped maps.
            val type = object : TypeToken<List<ClientPlayerRow>>() {}.type
            gson.fromJson<List<ClientPlayerRow>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            // A parse failure empties the cache instead of keeping the previous list.
            emptyList()
        }
    }

    /** Кэш истории сезонов для админки — обновляется через AdminHistoryPayload. */
    @Volatile
    var adminHistory: List<ClientHistorySeason> = emptyList()

    fun parseHistory(json: String) {
        adminHistory = try {
            val type = object : TypeToken<List<ClientHistorySeason>>() {}.type
            gson.fromJson<List<ClientHistorySeason>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Полная синхронизация. */
    fun parse(json: String) {
        state = try {
            gson.fromJson(json, ClientPassState::class.java) ?: ClientPassState()
        } catch (e: Exception) {
            ClientPassState()
        }
    }

    /** Частичное обновление прогресса. */
    fun applyProgress(json: String) {
        // Bad or null progress JSON makes the method return with state untouched.
        val p = try {
            gson.fromJson(json, ClientProgress::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        // state is read once, so every copy below starts from the same snapshot.
        val cur = state
        // The claimed ids become hash sets, so each level and quest check is a constant-time
        // lookup.
        val cf = p.claimedFree.toHashSet()
        val cp = p.claimedPremium.toHashSet()
        val qc = p.questClaimed.toHashSet()
        state = cur.copy(
            season = cur.season.copy(
                number = p.seasonNumber,
                name = p.seasonName,
                state = p.seasonState,
                daysLeft = p.daysLeft,
            ),
            level = p.level, xp = p.xp,
            premium = p.premium,
            intoLevel = p.intoLevel, neededLevel = p.neededLevel,
            levels = cur.levels.map { it.copy(freeClaimed = it.level in cf, premiumClaimed = it.level in cp) },
            quests = cur.quests.map {
                // Only entries already in cur are updated and none are added. Progress comes from
                // the map when it has an entry and is capped at amount, so 12 of 10 shows as 10.
                // Ids missing from questClaimed become unclaimed.
                it.copy(
                    progress = (p.questProgress[it.id] ?: it.progress).coerceAtMost(it.amount),
                    claimed = it.id in qc,
                    premiumLocked = it.category == "SEASON_PREMIUM" && !p.premium,
                )
            },
        )
    }
}
