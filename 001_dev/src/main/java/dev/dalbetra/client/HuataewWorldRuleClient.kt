/*
 * Registers the client side of the rule packets. Each payload is parsed into ClientWruleState on
 * the client thread. When parsing succeeds, a WorldRuleScreen is opened unless field_1755 already
 * is one. Disconnecting clears the stored data so it does not carry over between sessions.
 */
package dev.dalbetra.client

import dev.dalbetra.network.WruleDataPayload
import dev.dalbetra.network.WrulePackets

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class HuataewWorldRuleClient : ClientModInitializer {

    override fun onInitializeClient() {
        WrulePackets.registerCommon()
        ClientPlayNetworking.registerGlobalReceiver(WruleDataPayload.ID) { payload, ctx ->
            val client = ctx.client()
            // Deferred to the client thread so the state update and the screen change run there
            // and not on the networking thread.
            client.execute {
                ClientWruleState.update(payload.json)
                if (ClientWruleState.data != null && client.field_1755 !is WorldRuleScreen) {
                    client.method_1507(WorldRuleScreen())
                    WruleUi.openMenu()
                }
            }
        }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> ClientWruleState.clear() }
    }
}
