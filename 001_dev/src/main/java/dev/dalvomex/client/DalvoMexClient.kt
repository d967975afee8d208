/*
 * Client entry point that wires server packets to screens and sound playback. Each receiver moves
 * onto the client thread before touching state. Admin data reopens the panel where the user was,
 * trade data refreshes the trade state, and sound packets feed or query the sound downloader. A
 * per-tick hook drives the downloader, and disconnect resets it along with the navigation memory.
 */
package dev.dalvomex.client

import com.google.gson.Gson

import dev.dalvomex.config.NpcAdminData
import dev.dalvomex.network.NpcAdminDataPayload
import dev.dalvomex.network.NpcPackets
import dev.dalvomex.network.NpcPlaySoundPayload
import dev.dalvomex.network.NpcSoundChunkPayload
import dev.dalvomex.network.NpcTradeDataPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_437

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class DalvoMexClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("DalvoMex")
    private val gson = Gson()

    override fun onInitializeClient() {
        NpcPackets.registerAll()

        ClientPlayNetworking.registerGlobalReceiver(NpcAdminDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    // A null result, such as from empty JSON, leaves the current screen as it is.
                    val data = gson.fromJson(payload.json, NpcAdminData::class.java) ?: return@execute
                    ctx.client().method_1507(reopen(data))
                } catch (e: Exception) { logger.error("admin data parse failed: ${e.message}") }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(NpcTradeDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                NpcTradeData.parse(payload.json)
                val open = ctx.client().field_1755
                // The trade screen opens only when none of the three trade screens is showing, so
                // a data refresh doesn't replace a screen in use.
                if (open !is NpcTradeScreen && open !is NpcTradeDealScreen && open !is NpcPartyPickScreen)
                    ctx.client().method_1507(NpcTradeScreen())
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(NpcSoundChunkPayload.ID) { payload, ctx ->
            ctx.client().execute { NpcSoundDownloader.onChunk(payload) }
        }

        ClientPlayNetworking.registerGlobalReceiver(NpcPlaySoundPayload.ID) { p, ctx ->
            ctx.client().execute {
                // An uncached sound is only requested here; this packet does not play it once the
                // download ends.
                if (NpcSoundDownloader.isCached(p.hash))
                    ctx.client().method_1483().method_4873(StreamedSfxInstance(p.hash, p.volume, p.pitch))
                else NpcSoundDownloader.request(p.hash)
            }
        }

        ClientTickEvents.END_CLIENT_TICK.register { NpcSoundDownloader.tick() }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> NpcSoundDownloader.onDisconnect(); NpcNav.reset() }
    }

    /** The admin panel, back on the editor [NpcNav] says was open before the server resent the data. */
    private fun reopen(data: NpcAdminData): class_437 {
        val admin = NpcAdminScreen(data)
        val npc = data.config.npcs.firstOrNull { it.id == NpcNav.npcId }
        // With no matching NPC, falls back to the quest editor for the remembered quest, else to
        // the bare admin panel.
        if (npc == null) return data.config.quests.firstOrNull { it.id == NpcNav.questId }?.let { NpcQuestScreen(admin, it) } ?: admin
        val dialogue = NpcNav.dialogueOpen // NpcEditScreen clears it
        val edit = NpcEditScreen(admin, npc)
        return when {
            // An open trade editor takes precedence over an open dialogue editor.
            NpcNav.tradeOpen -> NpcTradeEditScreen(edit, admin, npc)
            dialogue -> NpcDialogueScreen(edit, npc)
            else -> edit
        }
    }
}
