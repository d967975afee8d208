/*
 * Registers the check-in packet types, then adds client receivers for three payloads. Each
 * receiver moves its work onto the client thread with execute before touching state or screens.
 * Open and sync payloads both parse their JSON into ClientCheckinStateHolder first, so a screen
 * reading that state sees the new values. Open then shows a fresh CheckinScreen, while sync only
 * notifies one that field_1755 already holds.
 */
package dev.dalvadex.client

import dev.dalvadex.client.screens.CheckinScreen
import dev.dalvadex.client.screens.CheckinSounds
import dev.dalvadex.network.CheckinMessagePayload
import dev.dalvadex.network.CheckinPackets
import dev.dalvadex.network.OpenCheckinPayload
import dev.dalvadex.network.SyncCheckinPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561

@Environment(EnvType.CLIENT)
class CheckinRewardClient : ClientModInitializer {
    override fun onInitializeClient() {
        // Called before any receiver is added, so the payload types behind these IDs exist first.
        CheckinPackets.registerAll()
        ClientPlayNetworking.registerGlobalReceiver(OpenCheckinPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientCheckinStateHolder.parse(payload.json)
                // Checked before method_1507 replaces the screen, so a repeat open rebuilds the
                // screen without replaying the open sound.
                val wasOpen = ctx.client().field_1755 is CheckinScreen
                ctx.client().method_1507(CheckinScreen())
                if (!wasOpen) {
                    CheckinSounds.openMenu()
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(SyncCheckinPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Sync never opens a screen; if none is shown, the state is only stored for later.
                ClientCheckinStateHolder.parse(payload.json)
                (ctx.client().field_1755 as? CheckinScreen)?.onStateUpdated()
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(CheckinMessagePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Blank messages are dropped, and a null field_1724 skips the message too.
                if (payload.message.isNotBlank()) {
                    ctx.client().field_1724?.method_7353(class_2561.method_43470(payload.message), false)
                }
            }
        }
    }
}
