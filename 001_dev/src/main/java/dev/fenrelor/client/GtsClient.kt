/*
 * Client entry point for the trade station. One packet opens the main screen with a sound. Others
 * overwrite listings, expired listings and party slots in the shared client state without opening
 * anything. Admin config either refreshes an open admin screen or opens one on top of the current
 * screen. Disconnect clears the state.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsAdminConfigPayload
import dev.fenrelor.network.GtsExpiredListingsPayload
import dev.fenrelor.network.GtsListingsPayload
import dev.fenrelor.network.GtsPackets
import dev.fenrelor.network.GtsPartyPayload
import dev.fenrelor.network.OpenGtsPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class GtsClient : ClientModInitializer {

    override fun onInitializeClient() {
        GtsPackets.registerAll()
        // The work runs on the client thread because screens are changed there.
        ClientPlayNetworking.registerGlobalReceiver(OpenGtsPayload.ID) { _, ctx ->
            ctx.client().execute { ctx.client().method_1507(GtsScreen(null)); GtsSounds.openMenu() }
        }
        ClientPlayNetworking.registerGlobalReceiver(GtsListingsPayload.ID) { p, ctx ->
            ctx.client().execute {
                GtsClientState.listings = p.listings
                GtsClientState.currencySymbol = p.currencySymbol
                GtsClientState.isAdmin = p.isAdmin
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(GtsExpiredListingsPayload.ID) { p, ctx ->
            ctx.client().execute { GtsClientState.expiredListings = p.listings }
        }
        ClientPlayNetworking.registerGlobalReceiver(GtsPartyPayload.ID) { p, ctx ->
            ctx.client().execute { GtsClientState.partySlots = p.slots }
        }
        ClientPlayNetworking.registerGlobalReceiver(GtsAdminConfigPayload.ID) { p, ctx ->
            val client = ctx.client()
            client.execute {
                val screen = client.field_1755
                // The current screen is passed as parent so the admin screen can return to it; an
                // admin screen that is already open is updated in place instead of having another
                // stacked on it.
                if (screen is GtsAdminScreen) screen.onConfigRefreshed(p.json)
                else client.method_1507(GtsAdminScreen(screen, p.json))
            }
        }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> GtsClientState.clear() }
    }
}
