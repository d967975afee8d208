/*
 * Client entry point that registers the shop packet types and connects three server messages to
 * ClientShopState and the shop screen. Each receiver hands its work to the client thread through
 * execute before it touches state or screens. A sync payload fills the state. An open payload
 * shows ShopScreen only once that state is ready. A transaction result updates the balance and
 * prints a message. Disconnecting clears the state.
 */
package dev.lanvenix.client

import dev.lanvenix.network.OpenShopPayload
import dev.lanvenix.network.ShopPackets
import dev.lanvenix.network.ShopSyncPayload
import dev.lanvenix.network.TransactionResultPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2561
import net.minecraft.class_310

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class LanveNixClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("Lanvenix/Client")

    override fun onInitializeClient() {
        // Fabric needs the payload types registered before receivers for their ids are added.
        ShopPackets.registerAll()
        ClientPlayNetworking.registerGlobalReceiver(ShopSyncPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientShopState.update(
                    payload.shopTitle,
                    payload.itemsPerRow, payload.maxRows,
                    payload.isOwner, payload.sellBackEnabled, payload.searchEnabled,
                    payload.currencySymbol, payload.balance,
                    payload.categories, payload.availableCurrencies
                )
                // The discount is assigned separately because update() takes no discount argument.
                ClientShopState.discountPercent = payload.discountPercent
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(OpenShopPayload.ID) { _, ctx ->
            ctx.client().execute {
                // An open request that arrives before any sync payload is dropped rather than
                // queued.
                if (!ClientShopState.isReady) return@execute
                // Only open the shop when no other screen is showing
                if (ctx.client().field_1755 == null) {
                    ctx.client().method_1507(ShopScreen())
                    ShopSounds.openMenu()
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(TransactionResultPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientShopState.balance = payload.newBalance
                // Section-sign colour codes make the prefix green on success and red on failure.
                // The server message then goes through colorize and is appended.
                val prefix = if (payload.success) "§a[Shop] §r" else "§c[Shop] §r"
                class_310.method_1551().field_1705.method_1743().method_1812(
                    class_2561.method_43470(prefix).method_10852(colorize(payload.message))
                )
            }
        }

        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            ClientShopState.clear()
        }

        logger.info("Huataew Shop client ready!")
    }
}
