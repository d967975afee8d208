/*
 * Sets up the client side of the quick menu: packet types, a key binding, a per-tick handler, one
 * receiver per server payload and a cleanup on disconnect. Each receiver wraps its work in
 * ctx.client().execute, so ClientMenuState, FtbClientState and MenuImageCache are updated from
 * receivers only on the client thread. A menu sync must arrive before an OpenMenu payload has any
 * effect, because opening is gated on ClientMenuState.isReady. Disconnecting resets all cached
 * state, so the next server starts empty.
 */
package dev.melrito.client

import dev.melrito.network.HomesPayload
import dev.melrito.network.MenuConfigPayload
import dev.melrito.network.MenuImageDataPayload
import dev.melrito.network.MenuImagesPayload
import dev.melrito.network.MenuPackets
import dev.melrito.network.MenuSyncPayload
import dev.melrito.network.OnlinePlayersPayload
import dev.melrito.network.OpenMenuPayload
import dev.melrito.network.RequestOpenMenuPayload
import dev.melrito.network.TpaCancelPayload
import dev.melrito.network.TpaRequestPayload
import dev.melrito.network.toMenuGroup

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_304
import net.minecraft.class_3675

import org.lwjgl.glfw.GLFW
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class MelriToClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("AcmeHub/Client")

    companion object {
        // Assigned in onInitializeClient, so reading it earlier throws
        // UninitializedPropertyAccessException.
        lateinit var openMenuKey: class_304
    }

    override fun onInitializeClient() {
        // Runs before any receiver below is registered, so each payload ID is already known to the
        // networking layer.
        MenuPackets.registerAll()
        // Registered through KeyBindingHelper with GLFW G as its default key.
        openMenuKey = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.melrito.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                "category.melrito"
            )
        )

        // Runs at the end of every client tick, and SkinChangeWatcher ticks whether or not a
        // screen is open.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            SkinChangeWatcher.tick(client)
            if (client.field_1755 == null) {
                // The key is only checked while field_1755 is null, so pressing it with a screen
                // up sends no request.
                if (openMenuKey.method_1436()) {
                    ClientPlayNetworking.send(RequestOpenMenuPayload())
                }
                // With no screen open, forward mouse clicks (in GUI-scaled coordinates) to the TPA overlay
                if (FtbClientState.hasPendingTpa() && client.field_1729.method_1608()) {
                    // Raw mouse coordinates are divided by the scale factor and truncated by
                    // toInt. For example, x 641.0 at scale 2.0 gives 320.
                    val scale = client.method_22683().method_4495()
                    val mx = (client.field_1729.method_1603() / scale).toInt()
                    val my = (client.field_1729.method_1604() / scale).toInt()
                    TpaHudOverlay.handleClick(mx, my)
                }
            }
        }

        // MenuSync
        ClientPlayNetworking.registerGlobalReceiver(MenuSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Network groups are converted with toMenuGroup before being stored, and the whole
                // layout is replaced at once.
                ClientMenuState.updateFromServer(
                    payload.menuTitle, payload.buttonsPerRow, payload.groupsPerRow, payload.maxRows,
                    payload.groups.map { it.toMenuGroup() }
                )
            }
        }

        // MenuConfig (editor)
        ClientPlayNetworking.registerGlobalReceiver(MenuConfigPayload.ID) { payload, ctx ->
            ctx.client().execute {
                val roots = EditorModel.parse(payload.json)
                // The parsed roots go straight into a new MenuEditScreen, which replaces whatever
                // screen is showing.
                ctx.client().method_1507(MenuEditScreen(roots))
            }
        }

        // MenuImages — list of available image names
        ClientPlayNetworking.registerGlobalReceiver(MenuImagesPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The whole name list is overwritten rather than merged.
                MenuImageCache.available = payload.names
            }
        }

        // MenuImageData — raw bytes for one image
        ClientPlayNetworking.registerGlobalReceiver(MenuImageDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Bytes are stored per image name; a later payload with the same name goes to the
                // same key.
                MenuImageCache.putBytes(payload.name, payload.bytes)
            }
        }

        // OpenMenu
        ClientPlayNetworking.registerGlobalReceiver(OpenMenuPayload.ID) { _, ctx ->
            ctx.client().execute {
                // An OpenMenu arriving before any sync is dropped, not queued.
                if (!ClientMenuState.isReady) return@execute
                // The menu and its sound only appear when no screen is already open.
                if (ctx.client().field_1755 == null) {
                    ctx.client().method_1507(QuickMenuScreen())
                    MenuSounds.openMenu()
                }
            }
        }

        // OnlinePlayers
        ClientPlayNetworking.registerGlobalReceiver(OnlinePlayersPayload.ID) { payload, ctx ->
            ctx.client().execute { FtbClientState.updateOnlinePlayers(payload.players) }
        }

        // Homes
        ClientPlayNetworking.registerGlobalReceiver(HomesPayload.ID) { payload, ctx ->
            ctx.client().execute { FtbClientState.updateHomes(payload.homes) }
        }

        // TpaRequest
        ClientPlayNetworking.registerGlobalReceiver(TpaRequestPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The timeout is passed on to the state holder, and the requester name is logged
                // only at debug level.
                FtbClientState.addTpaRequest(payload.requesterName, payload.requesterUuid, payload.timeoutSeconds)
                logger.debug("TPA request from ${payload.requesterName}")
            }
        }

        // TpaCancel
        ClientPlayNetworking.registerGlobalReceiver(TpaCancelPayload.ID) { payload, ctx ->
            ctx.client().execute { FtbClientState.removeTpaRequest(payload.requesterUuid) }
        }

        // Disconnect
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            ClientMenuState.clear()
            // The disconnect handler calls these directly, without execute, and clears every cache
            // the receivers fill.
            FtbClientState.clear()
            // Skin state goes back to closed with an empty status message.
            ChangeSkinState.keepOpen = false
            ChangeSkinState.status = ""
            SkinChangeWatcher.cancel()
            MenuImageCache.clear()
        }

        // The overlay is registered after all receivers, just before the ready message is logged.
        TpaHudOverlay.register()
        logger.info("Server Quick Menu client ready!")
    }
}
