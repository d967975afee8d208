/*
 * Client entry point for the tournament feature: it registers the payload types and attaches three
 * receivers. An open packet parses its JSON into the shared TournamentClientState and then shows a
 * new screen chosen by its screen string. A sync packet updates the same state and refreshes the
 * screen only if the one shown is of the matching type. A close packet clears the screen and may
 * show a reason. The companion send carries actions from screens back to the server, and every
 * receiver posts its work through the client's execute.
 */
package dev.gardaren.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import dev.gardaren.client.screens.TournamentAdminScreen
import dev.gardaren.client.screens.TournamentArenaScreen
import dev.gardaren.client.screens.TournamentBattleSelectScreen
import dev.gardaren.client.screens.TournamentBracketScreen
import dev.gardaren.client.screens.TournamentHistoryScreen
import dev.gardaren.client.screens.TournamentMenuScreen
import dev.gardaren.client.screens.TournamentParticipantsScreen
import dev.gardaren.client.screens.TournamentPrepScreen
import dev.gardaren.client.screens.TournamentRulesScreen
import dev.gardaren.client.screens.TournamentStartSelectScreen
import dev.gardaren.network.TournamentActionPayload
import dev.gardaren.network.TournamentClosePayload
import dev.gardaren.network.TournamentOpenPayload
import dev.gardaren.network.TournamentPackets
import dev.gardaren.network.TournamentSyncPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561

@Environment(EnvType.CLIENT)
class GardaRenClient : ClientModInitializer {

    companion object {
        /**
         * Wraps an action name and its JSON body in one action payload; json defaults to an empty
         * object, so callers with no arguments pass only the action.
         */
        fun send(action: String, json: String = "{}") {
            ClientPlayNetworking.send(TournamentActionPayload(action, json))
        }
    }

    override fun onInitializeClient() {
        // Payload types are registered first so the IDs the receivers below bind to are known.
        TournamentPackets.registerAll()
        ClientPlayNetworking.registerGlobalReceiver(TournamentOpenPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // State is parsed before the screen is constructed, so the new screen can read it
                // as it builds; a screen string matching no branch does nothing.
                when (payload.screen) {
                    "participants"  -> { TournamentClientState.parseParticipants(payload.jsonData);  ctx.client().method_1507(TournamentParticipantsScreen()) }
                    "startselect"   -> { TournamentClientState.parseStartSelect(payload.jsonData);   ctx.client().method_1507(TournamentStartSelectScreen()) }
                    "select"        -> { TournamentClientState.parseSelect(payload.jsonData);        ctx.client().method_1507(TournamentBattleSelectScreen()) }
                    "menu"          -> { TournamentClientState.parseMenu(payload.jsonData);          ctx.client().method_1507(TournamentMenuScreen()) }
                    "prep"          -> { TournamentClientState.parsePrep(payload.jsonData);          ctx.client().method_1507(TournamentPrepScreen()) }
                    "admin"         -> { TournamentClientState.parseAdmin(payload.jsonData);         ctx.client().method_1507(TournamentAdminScreen()) }
                    "rules"         -> { TournamentClientState.parseRules(payload.jsonData);         ctx.client().method_1507(TournamentRulesScreen()) }
                    "bracket"       -> { TournamentClientState.parseBracket(payload.jsonData);       ctx.client().method_1507(TournamentBracketScreen()) }
                    "history"       -> { TournamentClientState.parseHistory(payload.jsonData);       ctx.client().method_1507(TournamentHistoryScreen()) }
                }
            }
        }

        // Sync never opens a screen: if the shown screen is not of the matching type, only the
        // state changes and is read by the next screen that opens.
        ClientPlayNetworking.registerGlobalReceiver(TournamentSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                when (payload.kind) {
                    "participants" -> {
                        // Participants, menu and bracket each refresh only their own screen type
                        // through a safe cast that yields null otherwise.
                        TournamentClientState.parseParticipants(payload.jsonData)
                        (ctx.client().field_1755 as? TournamentParticipantsScreen)?.refresh()
                    }
                    "card"  -> TournamentClientState.parseCard(payload.jsonData)
                    "menu"  -> {
                        TournamentClientState.parseMenu(payload.jsonData)
                        (ctx.client().field_1755 as? TournamentMenuScreen)?.refresh()
                    }
                    "admin" -> {
                        // Admin data feeds two screen types, so whichever of them is currently
                        // shown is refreshed.
                        TournamentClientState.parseAdmin(payload.jsonData)
                        when (val s = ctx.client().field_1755) {
                            is TournamentAdminScreen -> s.refresh()
                            is TournamentArenaScreen -> s.refresh()
                        }
                    }
                    "bracket" -> {
                        TournamentClientState.parseBracket(payload.jsonData)
                        (ctx.client().field_1755 as? TournamentBracketScreen)?.refresh()
                    }
                    "selectUpdate" -> {
                        // Malformed JSON gives null instead of throwing, and each flag keeps its
                        // previous value when its key is absent; e.g. {"me":true} changes only
                        // selectMyReady.
                        val o: JsonObject? = try { JsonParser.parseString(payload.jsonData).asJsonObject } catch (e: Exception) { null }
                        TournamentClientState.selectMyReady  = o?.get("me")?.asBoolean ?: TournamentClientState.selectMyReady
                        TournamentClientState.selectOppReady = o?.get("opp")?.asBoolean ?: TournamentClientState.selectOppReady
                    }
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(TournamentClosePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Passing null closes whatever screen is open before any reason is shown.
                ctx.client().method_1507(null)
                // A blank reason closes silently; otherwise the reason, prefixed with §c, is given
                // to the local player only if one exists.
                if (payload.reason.isNotBlank()) {
                    ctx.client().field_1724?.method_7353(class_2561.method_43470("§c${payload.reason}"), false)
                }
            }
        }
    }
}
