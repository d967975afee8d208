/*
 * Wires the marketplace client into Fabric: at start it registers the stall renderer, an
 * empty-hand click handler, a license icon, two network receivers, a per-tick UI update and a
 * disconnect reset. Both receivers pass their work to ctx.client().execute, so onData and
 * MpClientState.onChunk run on the client thread, not the network thread. onData routes each data
 * payload by its kind string, either to opening a screen or to an MpClientState handler. Model
 * chunks go straight to MpClientState.onChunk, and clearing on disconnect makes the next session
 * start with empty state.
 */
package dev.bravilio.client

import com.google.gson.JsonParser

import dev.bravilio.network.MpDataPayload
import dev.bravilio.network.MpModelChunkPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310

import org.slf4j.LoggerFactory

/** Client entry point for the Marketplace GUI mod. Registers the two inbound payload receivers and
 *  drives the UI state machine + screens. */
@Environment(EnvType.CLIENT)
class HuataewMarketplaceClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("HuataewMarketplace")

    override fun onInitializeClient() {
        MpStallRenderer.register()
        MpStallRenderer.registerEmptyHandClick()
        MpLicenseIcon.register()
        // Any exception from onData is caught and logged with the payload kind, so a bad payload
        // does not escape the scheduled task.
        ClientPlayNetworking.registerGlobalReceiver(MpDataPayload.ID) { payload, ctx ->
            ctx.client().execute {
                try { onData(payload.kind, payload.json) } catch (e: Exception) {
                    logger.error("[Marketplace] '${payload.kind}' failed: ${e.message}")
                }
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(MpModelChunkPayload.ID) { payload, ctx ->
            ctx.client().execute {
                MpClientState.onChunk(payload.sha1, payload.index, payload.total, payload.bytes)
            }
        }
        // UI state machine tick, driven every client tick.
        ClientTickEvents.END_CLIENT_TICK.register { mc -> try { MpClientState.tickUi(mc) } catch (e: Exception) {
            // Catching inside the callback lets the event return normally, so the tick update runs
            // again on the next tick.
            logger.error("[Marketplace] ui tick failed: ${e.message}") } }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> MpClientState.clear() }
    }

    /**
     * A kind that matches no branch does nothing, and the json is then ignored.
     */
    private fun onData(kind: String, json: String) {
        when (kind) {
            "open_menu" -> {
                val mc = class_310.method_1551()
                // The screen opens only when field_1755 is not already an MpMenuScreen, so
                // repeated pushes do not rebuild it.
                if (mc.field_1755 !is MpMenuScreen) mc.method_1507(MpMenuScreen())
            }
            "open_search" -> {
                // Catalogue only — doesn't touch the state machine.
                val mc = class_310.method_1551()
                if (mc.field_1755 !is MpSearchScreen) mc.method_1507(MpSearchScreen(null))
            }
            "inventory" -> MpClientState.onInventory(json)
            "search" -> {
                // Open the search screen if it isn't already showing, then store the push
                // (the screen's init clears the results).
                val mc = class_310.method_1551()
                if (mc.field_1755 !is MpSearchScreen) mc.method_1507(MpSearchScreen(null))
                MpClientState.onSearch(json)
            }
            "stall" -> {
                val shouldOpen = MpClientState.onStall(json)
                val mc = class_310.method_1551()
                // armOpen is checked last, so it is called only when onStall asked to open and no
                // MpStallScreen is showing.
                if (shouldOpen && mc.field_1755 !is MpStallScreen
                    && MpClientState.armOpen(MpClientState.stallKey)
                ) mc.method_1507(MpStallScreen())
            }
            "state" -> MpClientState.onState(json)
            "history" -> MpClientState.onHistory(json)
            "stall_spawn" -> {
                // A payload without "key" returns early. For example, {"key":"a"} plays "spawn" on
                // stall "a".
                val key = JsonParser.parseString(json).asJsonObject.get("key")?.asString ?: return
                MpClientState.play(key, "spawn")
            }
            "stall_anim" -> {
                val o = JsonParser.parseString(json).asJsonObject
                val key = o.get("key")?.asString ?: return
                // When "anim" is absent, the stall plays "idle".
                val anim = o.get("anim")?.asString ?: "idle"
                // Skip an interact animation while clicks on this stall are blocked.
                if (anim == "interact" && MpClientState.clickBlocked(key)) return
                MpClientState.play(key, anim)
            }
        }
    }
}
