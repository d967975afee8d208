/*
 * Client entry point that wires the networking. State payloads update ClientWqState, let WqFx
 * react to the change in progress and phase, and can open the quest screen. Model payloads are
 * parsed once and cached by hash, and a disconnect clears both the state and the cache.
 */
package dev.ixnedor.client

import dev.ixnedor.network.WqModelPayload
import dev.ixnedor.network.WqPackets
import dev.ixnedor.network.WqStatePayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
class HuataewWorldQuestClient : ClientModInitializer {
    override fun onInitializeClient() {
        WqPackets.registerCommon()
        ClientPlayNetworking.registerGlobalReceiver(WqStatePayload.ID) { p, ctx ->
            ctx.client().execute {
                // Progress and phase are read before update so that WqFx can compare old values
                // with new ones.
                val oldProgress = ClientWqState.view.progress
                val oldPhase = ClientWqState.view.phase
                ClientWqState.update(p.json)
                WqFx.onProgress(oldProgress, oldPhase)
                // Opens the screen only when it isn't already showing, so a repeated openUi
                // neither opens it again nor plays the sound again.
                if (p.openUi && ctx.client().field_1755 !is WorldQuestScreen) {
                    ctx.client().method_1507(WorldQuestScreen())
                    // Tiếng mở panel (1 lần, lúc mở màn hình).
                    WqSounds.openMenu()
                }
            }
        }
        // Model bảng tới ⇒ parse ngay 1 lần, cache theo hash.
        ClientPlayNetworking.registerGlobalReceiver(WqModelPayload.ID) { p, ctx ->
            ctx.client().execute { ClientWqState.models[p.hash] = BbModel.parse(p.json) }
        }
        // Ngắt kết nối ⇒ xoá state và cache model.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> ClientWqState.clear() }
        WqBoardRenderer.register()
    }
}
