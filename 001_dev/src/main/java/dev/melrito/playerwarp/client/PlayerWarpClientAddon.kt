/*
 * Sets up the client side of warp networking: payload types are registered, then one receiver
 * copies each warp list into WarpClientState and another shows PlayerWarpScreen with a sound.
 * WarpClientState is the shared store, filled by list payloads and emptied by a disconnect
 * listener so entries do not outlive the connection.
 */
package dev.melrito.playerwarp.client

import dev.melrito.playerwarp.OpenWarpScreenPayload
import dev.melrito.playerwarp.WarpListPayload
import dev.melrito.playerwarp.WarpPackets
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Entry point of the Player Warp client mod.
 *
 * Registers the two custom-payload receivers:
 *
 * - [OpenWarpScreenPayload]  → opens [PlayerWarpScreen] unless it is already open
 * - [WarpListPayload]        → updates [WarpClientState]
 *
 * and clears [WarpClientState] on disconnect.
 */
@Environment(EnvType.CLIENT)
class PlayerWarpClientAddon : ClientModInitializer {

    private val logger: Logger = LoggerFactory.getLogger("AcmePlayerWarp/Client")

    override fun onInitializeClient() {
        // Called first so the payload types are registered before the receivers below are attached
        // to them.
        WarpPackets.registerAll()

        // ── Warp list received ────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(WarpListPayload.getID()) { payload, ctx ->
            ctx.client().execute {
                // All seven payload fields reach WarpClientState in one call, made from the task
                // handed to execute rather than from the receiver lambda itself.
                WarpClientState.update(
                    payload.warps,
                    payload.isOp,
                    payload.balance,
                    payload.currentCount,
                    payload.maxLimit,
                    payload.currencySymbol,
                    payload.config
                )
            }
        }

        // ── Open screen command ───────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(OpenWarpScreenPayload.ID) { _, ctx ->
            ctx.client().execute {
                val mc = class_310.method_1551()
                // If field_1755 already holds a PlayerWarpScreen, nothing happens, so a repeated
                // payload builds no second screen and replays no sound.
                if (mc.field_1755 !is PlayerWarpScreen) {
                    // The value of field_1755 from before the switch is passed into the new
                    // screen.
                    mc.method_1507(PlayerWarpScreen(mc.field_1755))
                    WarpSounds.openMenu()
                }
            }
        }

        // ── Clear state on disconnect ─────────────────────────
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            WarpClientState.clear()
        }

        logger.info("Player Warp client ready!")
    }
}
