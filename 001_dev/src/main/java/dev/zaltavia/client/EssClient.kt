/*
 * Client entry point that wires three server payloads to client state. A config payload loads the
 * model and opens the main menu. A limit payload and a cooldown payload update ShowcaseLimit.
 * Every handler passes its work to the client through execute rather than acting in the receiving
 * callback.
 */
package dev.zaltavia.client

import dev.zaltavia.client.net.EssConfigPayload
import dev.zaltavia.client.net.EssCooldownPayload
import dev.zaltavia.client.net.EssLimitPayload
import dev.zaltavia.client.net.EssPackets
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310

/** entrypoint ฝั่ง client — รับ config + เปิดเมนู */
@Environment(EnvType.CLIENT)
class EssClient : ClientModInitializer {
    override fun onInitializeClient() {
        // Runs before any receiver is registered for the payload IDs below.
        EssPackets.registerAll()
        ClientPlayNetworking.registerGlobalReceiver(EssConfigPayload.ID) { payload, context ->
            context.client().execute {
                // The model is loaded before EssMenuScreen is created, so the menu reads the
                // config the server just sent.
                EssModel.load(payload.json, payload.serverSeconds)
                class_310.method_1551().method_1507(EssMenuScreen())
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(EssLimitPayload.ID) { payload, context ->
            context.client().execute {
                ShowcaseLimit.update(
                    payload.maxPerMessage,
                    payload.warning,
                    payload.cooldownWarning,
                    payload.itemWarning
                )
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(EssCooldownPayload.ID) { payload, context ->
            context.client().execute { ShowcaseLimit.startCooldown(payload.seconds) }
        }
    }
}
