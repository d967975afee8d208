/*
 * Acts as the client entry point: it registers the packet types, then two receivers and a
 * disconnect hook. Party info packets overwrite OpenPacClientState and open-screen packets show a
 * PartyClaimScreen. Disconnecting wipes the state, so nothing carries over to the next server.
 */
package dev.melrito.openpac.client

import dev.melrito.openpac.OpenPacPackets
import dev.melrito.openpac.OpenPartyScreenPayload
import dev.melrito.openpac.PartyInfoPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310

import org.slf4j.LoggerFactory

/**
 * Party Claim Addon — registra handlers cliente.
 */
@Environment(EnvType.CLIENT)
class OpenPacClientAddon : ClientModInitializer {
    private val logger = LoggerFactory.getLogger("SampleServerOpenpac/Client")

    override fun onInitializeClient() {
        // The packet types are registered before the receivers that use their IDs.
        OpenPacPackets.registerAll()
        // Recibir info de party del servidor
        ClientPlayNetworking.registerGlobalReceiver(PartyInfoPayload.ID) { payload, context ->
            context.client().execute {
                // This runs through execute so that the shared state is written on the client
                // thread.
                OpenPacClientState.update(
                    payload.hasParty, payload.members, payload.isOwner,
                    payload.selfUuid, payload.pendingInvites
                )
            }
        }

        // Abrir pantalla de party claim
        ClientPlayNetworking.registerGlobalReceiver(OpenPartyScreenPayload.ID) { _, context ->
            context.client().execute {
                val mc = class_310.method_1551()
                // This is checked before the screen is replaced, so the sound plays only on a
                // fresh open and not when a PartyClaimScreen is shown again over itself.
                val wasOpen = mc.field_1755 is PartyClaimScreen
                // The screen that is current at this point is handed to the new one.
                mc.method_1507(PartyClaimScreen(mc.field_1755))
                if (!wasOpen) PacSounds.openMenu()
            }
        }

        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> OpenPacClientState.clear() }
        logger.info("Party Claim Addon client ready!")
    }
}
