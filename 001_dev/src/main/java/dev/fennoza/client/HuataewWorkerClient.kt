/*
 * Registers the client's packet receivers, which copy server data into ClientPastureState and open
 * or refresh the pasture screens, then hooks the two world-render effects. Each receiver hands its
 * work to the client via execute, so state changes and screen changes run there rather than on the
 * receiving thread. The sync receivers update state first and only then refresh a matching open
 * screen, so that screen reads the new data. Disconnect empties the shared state.
 */
package dev.fennoza.client

import dev.fennoza.network.AdminSyncPayload
import dev.fennoza.network.FeedbackPayload
import dev.fennoza.network.PasturePackets
import dev.fennoza.network.PastureSyncPayload
import dev.fennoza.network.ShowPastureScreenPayload
import dev.fennoza.network.WorkerJobsPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class HuataewWorkerClient : ClientModInitializer {
    override fun onInitializeClient() {
        PasturePackets.registerCommon()

        ClientPlayNetworking.registerGlobalReceiver(PastureSyncPayload.ID) { p, ctx ->
            ctx.client().execute {
                ClientPastureState.updatePlayer(p)
                (ctx.client().field_1755 as? PastureScreen)?.refresh()
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(AdminSyncPayload.ID) { p, ctx ->
            ctx.client().execute {
                ClientPastureState.updateAdmin(p)
                (ctx.client().field_1755 as? PastureAdminScreen)?.refresh()
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(ShowPastureScreenPayload.ID) { p, ctx ->
            ctx.client().execute {
                val mc = ctx.client()
                // A show request opens a screen only if that screen type is not already open and
                // the matching ready flag is set; a request that arrives before its sync is
                // dropped and is not retried.
                if (p.admin) {
                    if (mc.field_1755 !is PastureAdminScreen && ClientPastureState.adminReady)
                        mc.method_1507(PastureAdminScreen())
                } else {
                    if (mc.field_1755 !is PastureScreen && ClientPastureState.playerReady)
                        mc.method_1507(PastureScreen())
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(FeedbackPayload.ID) { p, ctx ->
            ctx.client().execute { ClientPastureState.setFeedback(p.success, p.message) }
        }

        ClientPlayNetworking.registerGlobalReceiver(WorkerJobsPayload.ID) { p, ctx ->
            ctx.client().execute {
                // A jobs payload refreshes an open WorkerJobsScreen in place; otherwise a new one
                // is opened and given the value it replaces (possibly null).
                val cur = ctx.client().field_1755
                if (cur is WorkerJobsScreen) cur.refresh(p)
                else ctx.client().method_1507(WorkerJobsScreen(p, cur))
            }
        }

        // Clearing here keeps entries from one session from being drawn or listed after the next
        // connect.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> ClientPastureState.clear() }

        PastureHologram.register()
        PastureHighlight.register()
    }
}
