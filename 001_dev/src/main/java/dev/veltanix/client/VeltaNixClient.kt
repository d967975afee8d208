/*
 * Sets up the client side: it registers the packet types, then installs two receivers that each
 * parse a JSON payload with Gson into ClearlagMenuData or TopChunksData and build a screen from
 * it. Each receiver does this work inside the client's execute task, not directly in the
 * networking callback.
 */
package dev.veltanix.client

import com.google.gson.Gson
import dev.veltanix.config.ClearlagMenuData
import dev.veltanix.config.TopChunksData
import dev.veltanix.network.ClearlagMenuDataPayload
import dev.veltanix.network.ClearlagPackets
import dev.veltanix.network.TopChunksPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class VeltaNixClient : ClientModInitializer {
    private val logger: Logger = LoggerFactory.getLogger("VeltaNix/Client")
    private val gson: Gson = Gson()

    override fun onInitializeClient() {
        // Runs first so the payload types are registered before receivers are bound to their IDs.
        ClearlagPackets.registerAll()
        ClientPlayNetworking.registerGlobalReceiver(ClearlagMenuDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    logger.info("clearlag menu data received (${payload.json.length} chars)")
                    // Gson returns null for a JSON null literal, which ends the task without a
                    // screen; malformed JSON throws instead and is logged below.
                    val data = gson.fromJson(payload.json, ClearlagMenuData::class.java) ?: return@execute
                    ctx.client().method_1507(ClearlagAdminScreen(data))
                } catch (e: Exception) {
                    logger.error("menu open failed: ${e.message}", e)
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(TopChunksPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try {
                    val data = gson.fromJson(payload.json, TopChunksData::class.java) ?: return@execute
                    ctx.client().method_1507(TopChunksScreen(ctx.client().field_1755, data))
                } catch (e: Exception) { logger.error("top chunks parse failed: ${e.message}") }
            }
        }
        logger.info("Ixvonor ClearLag client ready!")
    }
}
