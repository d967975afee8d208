/*
 * Keeps the latest tournament data from the server as parsed Gson objects, one field per message
 * kind, for client screens to read. Each parse function replaces only its own field. Input that is
 * malformed or not a JSON object leaves that field null. parseMenu is the exception: it keeps the
 * previous list on failure. parseSelect also clears both ready flags. parseCard keeps a card only
 * when it has a usable matchId, which TournamentMenuBridge relies on.
 */
package dev.gardaren.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Client-side mirror of the tournament JSON pushed by the server. */
@Environment(EnvType.CLIENT)
object TournamentClientState {
    val gson: Gson = Gson()
    /**
     * The constructor takes no arguments because every parameter has a default. Gson can use it,
     * so a key missing from the server JSON keeps its default value, for example battleType
     * "SINGLE".
     */
    data class ListEntry(
        val id: String = "", val name: String = "", val registerStart: String = "", val registerEnd: String = "", val startTime: String = "",
        val state: String = "",
        val phase: String = "", val count: Int = 0, val maxPlayers: Int = 0,
        val registered: Boolean = false, val checkedIn: Boolean = false, val eliminated: Boolean = false,
        val battleType: String = "SINGLE", val teamMode: String = "BEST4", val levelMode: Int = 50,
    )

    var menu: List<ListEntry> = emptyList()
    var isAdmin: Boolean = false
    var bracketJson: JsonObject? = null
    var adminJson: JsonObject? = null
    var editing: JsonObject? = null
    var prepJson: JsonObject? = null
    var rulesJson: JsonObject? = null
    var historyJson: JsonObject? = null
    var participantsJson: JsonObject? = null
    var selectJson: JsonObject? = null
    var startSelectJson: JsonObject? = null
    /** Local ready flags; reset whenever a new selection arrives. */
    var selectMyReady: Boolean = false
    var selectOppReady: Boolean = false

    fun parseParticipants(json: String) { participantsJson = safeObj(json) }
    fun parseStartSelect(json: String) { startSelectJson = safeObj(json) }
    /** Keeps the card only when it carries a non-blank matchId. */
    fun parseCard(json: String) {
        val o = safeObj(json)
        cardJson = if (o != null && o.has("matchId") && !o.get("matchId").asString.isNullOrBlank()) o else null
    }
    var cardJson: JsonObject? = null

    fun parseMenu(json: String) {
        try {
            val root = JsonParser.parseString(json).asJsonObject
            val t = object : TypeToken<List<ListEntry>>() {}.type
            // If "tournaments" is absent, fromJson gets null, returns null, and the menu falls
            // back to an empty list.
            menu = gson.fromJson(root.get("tournaments"), t) ?: emptyList()
            // A missing "isAdmin" key means not an admin.
            isAdmin = root.get("isAdmin")?.asBoolean ?: false
        } catch (_: Exception) {}
    }

    fun parseRules(json: String) { rulesJson = safeObj(json) }
    fun parseHistory(json: String) { historyJson = safeObj(json) }
    fun parseBracket(json: String) { bracketJson = safeObj(json) }
    fun parseAdmin(json: String) { adminJson = safeObj(json) }
    fun parsePrep(json: String) { prepJson = safeObj(json) }
    /**
     * A new selection starts with both players unready.
     */
    fun parseSelect(json: String) { selectJson = safeObj(json); selectMyReady = false; selectOppReady = false }
    /**
     * Returns null for input that cannot be parsed and for valid JSON that is not an object, such
     * as an array.
     */
    private fun safeObj(json: String): JsonObject? = try { JsonParser.parseString(json).asJsonObject } catch (_: Exception) { null }
}
