/*
 * Client entry point that routes the image packets to the client state, the file downloader and
 * the menu, and installs the world renderer and HUD. Each tick advances downloads and the edit
 * controller and sweeps idle textures. Disconnect tears down downloads, textures, edits, the
 * text-parse cache and the client state.
 */
package dev.elvirix.client

import dev.elvirix.network.ImageFileChunkPayload
import dev.elvirix.network.ImageManifestPayload
import dev.elvirix.network.ImagePackets
import dev.elvirix.network.ImagePlacementUpdatePayload
import dev.elvirix.network.OpenImageMenuPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class ImageClient : ClientModInitializer {

    override fun onInitializeClient() {
        ImagePackets.registerAll()

        // Each receiver moves its work onto the client thread before touching shared state.
        ClientPlayNetworking.registerGlobalReceiver(ImageManifestPayload.ID) { payload, ctx ->
            ctx.client().execute { ImageClientState.applyManifest(payload.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(ImagePlacementUpdatePayload.ID) { payload, ctx ->
            ctx.client().execute { ImageClientState.applyPlacement(payload.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(ImageFileChunkPayload.ID) { payload, ctx ->
            ctx.client().execute { ImageDownloader.onChunk(payload) }
        }
        ClientPlayNetworking.registerGlobalReceiver(OpenImageMenuPayload.ID) { _, ctx ->
            ctx.client().execute {
                // Edit rights are set before the menu opens, so the menu already sees them.
                ImageClientState.canEdit = true
                ctx.client().method_1507(ImageMenuScreen())
            }
        }

        ImageWorldRenderer.register()
        ImageHud.register()

        ClientTickEvents.END_CLIENT_TICK.register { client ->
            ImageDownloader.tick(); ImageEditController.tick(client); ImageTextureCache.sweepIdle()
        }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            ImageDownloader.onDisconnect(); ImageTextureCache.clear(); ImageEditController.cancelAll()
            ImageTextParse.clearCache(); ImageClientState.clear()
        }
    }
}
