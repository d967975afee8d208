/*
 * Wires the backpack mod into the Fabric client: it registers the item and its renderer, and it
 * sets up receivers for admin, party, back-visual and model-streaming payloads. Each receiver does
 * its work inside client().execute. Back visuals go into BackVisualState and model manifests into
 * BbModelStore, while BpModelDownloader is fed chunks and ticked every client tick. On disconnect
 * the downloader and the store are both reset. A feature renderer is attached to player renderers
 * to draw the backpack, and a tooltip factory is registered for backpack items.
 */
package dev.bridenex.client

import com.google.gson.Gson

import dev.bridenex.BackpackApi
import dev.bridenex.BackpackTooltipData
import dev.bridenex.BpModelInfo
import dev.bridenex.network.BpAdminSyncPayload
import dev.bridenex.network.BpBackVisualPayload
import dev.bridenex.network.BpModelChunkPayload
import dev.bridenex.network.BpModelManifestPayload
import dev.bridenex.network.BpOpenAdminPayload
import dev.bridenex.network.BpVisualBulkPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback
import net.minecraft.class_1007

@Environment(EnvType.CLIENT)
class BackpackClient : ClientModInitializer {

    /**
     * One Gson instance serves both JSON-array payloads (bulk visuals and the model manifest).
     */
    private val gson = Gson()

    override fun onInitializeClient() {
        BackpackApi.registerItem()

        // Backpack item uses our DynamicItemRenderer.
        BuiltinItemRendererRegistry.INSTANCE.register(
            BackpackApi.BACKPACK,
            BackpackItemRenderer
        )

        // open the admin GUI
        ClientPlayNetworking.registerGlobalReceiver(BpOpenAdminPayload.ID) { _, ctx ->
            ctx.client().execute {
                // The screen currently shown is passed into the admin screen's constructor.
                ctx.client().method_1507(BackpackAdminScreen(ctx.client().field_1755))
            }
        }
        // push admin sync into an open Party or Admin GUI
        ClientPlayNetworking.registerGlobalReceiver(BpAdminSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                val screen = ctx.client().field_1755
                // A party screen accepts only the "party" kind, while an admin screen gets every
                // kind; with any other screen open the sync is dropped.
                if (screen is BackpackPartyScreen && payload.kind == "party") {
                    screen.onSnapshot(payload.json)
                } else if (screen is BackpackAdminScreen) {
                    screen.onSync(payload.kind, payload.json)
                }
            }
        }
        // live: a player's visible back slot
        ClientPlayNetworking.registerGlobalReceiver(BpBackVisualPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Carries one player's visual state; the bulk receiver below stores the same
                // BackVisual shape from JSON.
                BackVisualState.put(BackVisual(payload.playerUuid, payload.tierId, payload.visible, payload.color, payload.model))
            }
        }
        // back visuals delivered in bulk
        ClientPlayNetworking.registerGlobalReceiver(BpVisualBulkPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Malformed JSON is swallowed silently, and a null parse result makes forEach a
                // no-op, so a bad batch changes nothing.
                try {
                    gson.fromJson(payload.json, Array<BackVisual>::class.java)?.forEach { BackVisualState.put(it) }
                } catch (_: Exception) { }
            }
        }
        // model streaming: manifest of available models
        ClientPlayNetworking.registerGlobalReceiver(BpModelManifestPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    // A null parse becomes an empty list, so onManifest always receives a non-null
                    // list.
                    val infos = gson.fromJson(payload.json, Array<BpModelInfo>::class.java)?.toList() ?: emptyList()
                    BbModelStore.onManifest(infos)
                } catch (_: Exception) { }
            }
        }
        // model streaming: one model chunk
        ClientPlayNetworking.registerGlobalReceiver(BpModelChunkPayload.ID) { payload, ctx ->
            ctx.client().execute { BpModelDownloader.onChunk(payload) }
        }
        // advance model downloads every client tick
        ClientTickEvents.END_CLIENT_TICK.register { _ ->
            BpModelDownloader.tick()
        }
        // The downloader is reset first, then cached models are cleared, so nothing from the old
        // connection stays.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            BpModelDownloader.onDisconnect()
            BbModelStore.clear()
        }

        // draw the backpack on players' backs
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register { _, entityRenderer, helper, _ ->
            if (entityRenderer is class_1007) {
                // Only renderers of type class_1007 get the feature, and that renderer becomes the
                // feature's context.
                helper.register(BackpackFeatureRenderer(entityRenderer))
            }
        }

        // custom tooltip component for backpack items
        TooltipComponentCallback.EVENT.register { data ->
            (data as? BackpackTooltipData)?.let { BackpackTooltipComponent(it) }
        }

    }
}
