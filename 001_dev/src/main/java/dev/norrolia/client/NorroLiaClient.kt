/*
 * Keeps client-side music in sync with the server. It registers the packet types, then installs
 * receivers that parse JSON into MusicClientState, pass file chunks to MusicDownloader, flag
 * popups in MusicController or open an admin screen. Each receiver moves its work onto the client
 * thread through execute before touching shared state. A disconnect resets all three, and each
 * client tick runs the downloader before the controller.
 */
package dev.norrolia.client

import com.google.gson.Gson

import dev.norrolia.config.MusicAdminData
import dev.norrolia.config.MusicManifest
import dev.norrolia.network.MusicAdminDataPayload
import dev.norrolia.network.MusicFileChunkPayload
import dev.norrolia.network.MusicManifestPayload
import dev.norrolia.network.MusicPackets
import dev.norrolia.network.OpenMusicPopupPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class NorroLiaClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("NorroLia/Client")
    private val gson = Gson()

    override fun onInitializeClient() {
        // Registration runs before the receivers below, which use these payload IDs.
        MusicPackets.registerAll()

        ClientPlayNetworking.registerGlobalReceiver(MusicManifestPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    // A null parse result exits without changes, while malformed JSON throws and
                    // is only logged.
                    val manifest = gson.fromJson(payload.json, MusicManifest::class.java) ?: return@execute
                    MusicClientState.manifest = manifest
                    // Cached files whose hash is missing from the new manifest are pruned first.
                    // Then every song named in any dimension playlist or the battle playlist is
                    // requested, with distinct dropping duplicates.
                    MusicDownloader.prune(manifest.songs.map { it.hash }.toSet())
                    (manifest.config.dimensionPlaylists.values + manifest.config.battlePlaylist)
                        .flatMap { it.songs }.distinct().forEach { MusicDownloader.request(it) }
                } catch (e: Exception) {
                    logger.error("manifest parse failed: ${e.message}")
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(MusicFileChunkPayload.ID) { payload, ctx ->
            ctx.client().execute { MusicDownloader.onChunk(payload) }
        }

        ClientPlayNetworking.registerGlobalReceiver(OpenMusicPopupPayload.ID) { _, ctx ->
            ctx.client().execute { MusicController.pendingPopup = true }
        }

        ClientPlayNetworking.registerGlobalReceiver(MusicAdminDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    val data = gson.fromJson(payload.json, MusicAdminData::class.java) ?: return@execute
                    // The parsed data is wrapped in a MusicAdminScreen and passed to the client's
                    // method_1507.
                    ctx.client().method_1507(MusicAdminScreen(data))
                } catch (e: Exception) { logger.error("admin data parse failed: ${e.message}") }
            }
        }

        ClientPlayConnectionEvents.JOIN.register { _, _, _ -> MusicController.onJoin() }
        // All three run on every disconnect, so no manifest, download or playback state carries
        // over to the next server.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            MusicController.onDisconnect(); MusicDownloader.onDisconnect(); MusicClientState.clear()
        }
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            MusicDownloader.tick(); MusicController.tick(client)
        }

        logger.info("Ixvonor Music client ready!")
    }
}
