/*
 * Exposes the current pre-match card to static JVM callers. state flattens it into a fixed-order
 * string array, and act sends a ready request back to the server. Both methods read
 * TournamentClientState.cardJson on every call, so they always reflect the last card parsed.
 */
package dev.gardaren.client

import com.google.gson.JsonObject

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import kotlin.jvm.JvmStatic

/** Static bridge exposing the pre-match card state as plain strings. */
@Environment(EnvType.CLIENT)
object TournamentMenuBridge {
    /** null if no card. [0]=matchId [1]=name [2]=opp [3]=arena [4]=secs(str)
     * [5]=mode [6]=youReady(0/1) [7]=oppReady(0/1) [8]=oppUuid. */
    @JvmStatic
    fun state(): Array<String>? {
        val c = TournamentClientState.cardJson ?: return null
        val id = c.get("matchId")?.asString ?: return null
        // A blank id counts as no card.
        if (id.isBlank()) return null
        return arrayOf(id,
            c.get("name")?.asString ?: "Tournament",
            c.get("opponent")?.asString ?: "?",
            (c.get("arena")?.asInt ?: -1).toString(),
            (c.get("secs")?.asLong ?: 0L).toString(),
            c.get("mode")?.asString ?: "NORMAL",
            if (c.get("youReady")?.asBoolean == true) "1" else "0",
            if (c.get("oppReady")?.asBoolean == true) "1" else "0",
            c.get("oppUuid")?.asString ?: "")
    }

    @JvmStatic
    fun act(action: String) {
        // With no card, every action is ignored.
        val mid = TournamentClientState.cardJson?.get("matchId")?.asString ?: return
        // "ready" is the only action handled. For matchId "m1" it sends {"matchId":"m1"} as
        // cardReady.
        if (action == "ready") {
            val d = JsonObject(); d.addProperty("matchId", mid)
            GardaRenClient.send("cardReady", d.toString())
        }
    }
}
