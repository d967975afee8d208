/*
 * Client entry point that registers packets and a key binding, then handles four server payloads.
 * Open-bounty parses state and opens BountyScreen, sync only refreshes state, and claim-log
 * replaces the log. Message payloads store a notice and may also echo it. Each client tick turns
 * presses of the bound key into open requests to the server.
 */
package dev.nordebex.client

import dev.nordebex.client.screens.BountyScreen
import dev.nordebex.network.BountyMessagePayload
import dev.nordebex.network.BountyPackets
import dev.nordebex.network.BountySyncPayload
import dev.nordebex.network.ClaimLogPayload
import dev.nordebex.network.OpenBountyPayload
import dev.nordebex.network.RequestOpenBountyPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_3675

@Environment(EnvType.CLIENT)
class NordeBexClient : ClientModInitializer {

    private lateinit var openKey: class_304

    override fun onInitializeClient() {
        BountyPackets.registerAll()
        openKey = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.nordebex.open",
                class_3675.class_307.field_1668,
                -1,
                "key.categories.nordebex",
            )
        )

        // ── รับข้อมูลจาก server ──
        ClientPlayNetworking.registerGlobalReceiver(OpenBountyPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Work runs through execute so holder writes and screen changes happen on the
                // client thread. Parsing before setting the screen means the new snapshot and
                // receive time are already in place when it opens.
                ClientBountyStateHolder.parse(payload.json)
                ctx.client().method_1507(BountyScreen())
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(BountySyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientBountyStateHolder.parse(payload.json)
            }
        }
        // claim log
        ClientPlayNetworking.registerGlobalReceiver(ClaimLogPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientBountyStateHolder.parseClaimLog(payload.json)
            }
        }
        // ข้อความแจ้งเตือน: เก็บ notice + แสดงใน chat ถ้าไม่ได้เปิด BountyScreen อยู่
        ClientPlayNetworking.registerGlobalReceiver(BountyMessagePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Blank messages are dropped entirely, with no notice stored and nothing echoed.
                if (payload.message.isNotBlank()) {
                    ClientBountyStateHolder.showNotice(payload.message, payload.level)
                    // While BountyScreen is open, the message is kept only as a notice. Otherwise
                    // it is also passed to field_1724's method_7353, which is skipped when
                    // field_1724 is null.
                    if (ctx.client().field_1755 !is BountyScreen) {
                        ctx.client().field_1724?.method_7353(class_2561.method_43470(payload.message), false)
                    }
                }
            }
        }

        // ── Open GUI keybind → ขอข้อมูลจาก server ──
        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { client ->
            while (openKey.method_1436()) {
                // Each true result of method_1436 sends one request, but nothing is sent while
                // field_1687 is null.
                if (client.field_1687 != null) ClientPlayNetworking.send(RequestOpenBountyPayload())
            }
        })
    }
}
