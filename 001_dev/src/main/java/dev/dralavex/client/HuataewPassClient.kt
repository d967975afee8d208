/*
 * Client entry point that wires the pass packets and the open key to ClientPassStateHolder and
 * PassBoardScreen. Each receiver hands its work to the client thread through execute before it
 * touches the holder or the screen. Open payloads replace the state and show the board. Sync
 * payloads update the state without opening anything. Admin payloads refresh the caches, and
 * message payloads print to chat. On each client tick, queued key presses become open requests to
 * the server.
 */
package dev.dralavex.client

import dev.dralavex.client.screens.PassBoardScreen
import dev.dralavex.client.screens.PassSounds
import dev.dralavex.network.AdminHistoryPayload
import dev.dralavex.network.AdminPlayersPayload
import dev.dralavex.network.OpenPassPayload
import dev.dralavex.network.PassFullSyncPayload
import dev.dralavex.network.PassMessagePayload
import dev.dralavex.network.PassPackets
import dev.dralavex.network.PassSyncPayload
import dev.dralavex.network.RequestOpenPassPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
class HuataewPassClient : ClientModInitializer {
    /**
     * Assigned in onInitializeClient before the tick handler that reads it is registered.
     */
    private lateinit var openKey: class_304

    override fun onInitializeClient() {
        // The packet types are registered before any receiver below uses their IDs.
        PassPackets.registerAll()
        // GLFW_KEY_UNKNOWN leaves the binding with no default key, so the player must assign one.
        openKey = KeyBindingHelper.registerKeyBinding(
            class_304("key.dralavex.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, "key.categories.dralavex")
        )

        // Полный стейт → открыть/обновить экран
        ClientPlayNetworking.registerGlobalReceiver(OpenPassPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // The state is parsed before the screen is built, so the new PassBoardScreen reads
                // the fresh data.
                ClientPassStateHolder.parse(payload.json)
                // This check runs before the screen is replaced, so a refresh while the board is
                // already open does not replay the open sound.
                val wasOpen = ctx.client().field_1755 is PassBoardScreen
                ctx.client().method_1507(PassBoardScreen())
                if (!wasOpen) PassSounds.openMenu()
            }
        }

        // Частичный прогресс без полного стейта.
        ClientPlayNetworking.registerGlobalReceiver(PassSyncPayload.ID) { payload, ctx ->
            ctx.client().execute { ClientPassStateHolder.applyProgress(payload.json) }
        }

        // Полная синхронизация без открытия экрана.
        ClientPlayNetworking.registerGlobalReceiver(PassFullSyncPayload.ID) { payload, ctx ->
            ctx.client().execute { ClientPassStateHolder.parse(payload.json) }
        }

        // Список игроков для админки
        ClientPlayNetworking.registerGlobalReceiver(AdminPlayersPayload.ID) { payload, ctx ->
            ctx.client().execute { ClientPassStateHolder.parsePlayers(payload.json) }
        }

        // История сезонов для админки
        ClientPlayNetworking.registerGlobalReceiver(AdminHistoryPayload.ID) { payload, ctx ->
            ctx.client().execute { ClientPassStateHolder.parseHistory(payload.json) }
        }

        // Сообщение с сервера → покажем в чат.
        ClientPlayNetworking.registerGlobalReceiver(PassMessagePayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Blank messages are dropped, and the safe call skips sending when field_1724 is
                // null.
                if (payload.message.isNotBlank())
                    ctx.client().field_1724?.method_7353(class_2561.method_43470(payload.message), false)
            }
        }

        // Keybinding
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (openKey.method_1436()) {
                // The loop calls method_1436 until it returns false, so every queued press is
                // consumed, but a request is sent only while field_1687 is non-null.
                if (client.field_1687 != null) ClientPlayNetworking.send(RequestOpenPassPayload())
            }
        }
    }
}
