package dev.prilerio.client

import dev.prilerio.net.LegendConfigSyncPayload
import dev.prilerio.net.LegendOpenEditorPayload
import dev.prilerio.net.LegendPackets
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/**
 * Client receiver for the world config sync, plus the trigger that opens the editor screen.
 */
@Environment(EnvType.CLIENT)
class LegendSpawnClientInit : ClientModInitializer {
    override fun onInitializeClient() {
        LegendPackets.registerAll()
        ClientPlayNetworking.registerGlobalReceiver(LegendConfigSyncPayload.ID) { payload, context ->
            context.client().execute { ClientLegendState.load(payload.json) }
        }
        // Open the editor screen on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(LegendOpenEditorPayload.ID) { _, ctx ->
            ctx.client().execute { ctx.client().method_1507(LegendEditorScreen()) }
        }
    }
}
