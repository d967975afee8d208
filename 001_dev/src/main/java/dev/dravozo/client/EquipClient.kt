/*
 * Wires up client-side startup: it registers components, packets and tooltips, then listens for
 * three server payloads. Each receiver defers its work to the client thread through execute.
 * There, config and glow JSON are loaded into their holders, and an open-menu request prepares an
 * edit copy before the sets screen is shown.
 */
package dev.dravozo.client

import dev.dravozo.EquipComponents
import dev.dravozo.client.screens.SetsListScreen
import dev.dravozo.network.EquipConfigSyncPayload
import dev.dravozo.network.EquipGlowSyncPayload
import dev.dravozo.network.EquipOpenMenuPayload
import dev.dravozo.network.EquipPackets
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class EquipClient : ClientModInitializer {
    private val log = LoggerFactory.getLogger("DravoZo/Client")

    override fun onInitializeClient() {
        EquipComponents.register()
        EquipPackets.registerAll()
        EquipTooltip.register()

        ClientPlayNetworking.registerGlobalReceiver(EquipConfigSyncPayload.ID) { payload, ctx ->
            ctx.client().execute { EquipClientState.load(payload.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(EquipGlowSyncPayload.ID) { payload, ctx ->
            ctx.client().execute { EquipClientGlow.load(payload.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(EquipOpenMenuPayload.ID) { _, ctx ->
            ctx.client().execute {
                // Runs first so SetsListScreen starts from a copy of the latest synced config.
                EquipClientState.beginEdit()
                ctx.client().method_1507(SetsListScreen())
            }
        }
        log.info("Ixvonor Equipment Edit client initialized")
    }
}
