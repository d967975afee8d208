/*
 * Client entry point that registers the daycare payloads, then one receiver per server payload,
 * each moving its work onto the client thread with execute before touching ClientDaycareState or
 * opening a screen. Sync, list and feedback payloads only store data; the show payload can open
 * DaycareScreen, the unbreed payload can open UnbreedScreen, and disconnecting wipes the stored
 * state.
 */
package dev.melriria.client

import dev.melriria.network.DaycarePackets
import dev.melriria.network.DaycareSyncPayload
import dev.melriria.network.FeedbackPayload
import dev.melriria.network.PokemonListPayload
import dev.melriria.network.ShowDaycareScreenPayload
import dev.melriria.network.UnbreedListPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import org.slf4j.LoggerFactory

/**
 * Client initializer: đăng ký packet receiver + disconnect hook.
 * Register client-side từ `ClientModInitializer`.
 */
@Environment(EnvType.CLIENT)
class MelriRiaClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("MelriRia/Client")

    override fun onInitializeClient() {
        DaycarePackets.registerAll()
        // Sync state từ server
        ClientPlayNetworking.registerGlobalReceiver(DaycareSyncPayload.ID) { payload, ctx ->
            ctx.client().execute { ClientDaycareState.update(payload) }
        }

        // Mở menu daycare nếu chưa có screen nào và state đã sẵn sàng
        ClientPlayNetworking.registerGlobalReceiver(ShowDaycareScreenPayload.ID) { _, ctx ->
            ctx.client().execute {
                val mc = ctx.client()
                // The menu opens only when no other screen is showing and ClientDaycareState
                // reports ready; otherwise the request is dropped, not queued.
                if (mc.field_1755 == null && ClientDaycareState.ready) {
                    mc.method_1507(DaycareScreen())
                    DaycareSounds.openMenu()
                }
            }
        }

        // Danh sách Pokémon theo slot
        ClientPlayNetworking.registerGlobalReceiver(PokemonListPayload.ID) { payload, ctx ->
            ctx.client().execute {
                // Slot and list are stored together so readers can tell which slot the current
                // list belongs to.
                ClientDaycareState.pokemonListForSlot = payload.slot
                ClientDaycareState.pokemonList = payload.list
            }
        }

        // Danh sách pending unbreed → mở UnbreedScreen nếu chưa mở
        ClientPlayNetworking.registerGlobalReceiver(UnbreedListPayload.ID) { payload, ctx ->
            ctx.client().execute {
                ClientDaycareState.unbreedList = payload.list
                val mc = ctx.client()
                // If UnbreedScreen is already open, only the list is refreshed, so repeated
                // payloads neither reopen it nor replay the sound.
                if (mc.field_1755 !is UnbreedScreen) {
                    mc.method_1507(UnbreedScreen())
                    DaycareSounds.openMenu()
                }
            }
        }

        // Feedback từ server
        ClientPlayNetworking.registerGlobalReceiver(FeedbackPayload.getID()) { payload, ctx ->
            ctx.client().execute { ClientDaycareState.setFeedback(payload.success, payload.message) }
        }

        // Clearing on disconnect stops state from one server showing up after joining another.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> ClientDaycareState.clear() }

        logger.info("Huataew Daycare client ready")
    }
}
