/*
 * Connects the client to the server's pack payloads. Three receivers queue their work through
 * execute: one updates PackClientState, one opens ManagerScreen and one opens ViewScreen. A
 * disconnect hook clears PackClientState and the PackRender cache, and a tick hook turns a new
 * press into a RequestViewPayload for the held pack. register must run before any of these
 * payloads arrive, and sendEdit is the outbound path for edits.
 */
package dev.melrito.itemspack.client

import com.google.gson.Gson
import dev.melrito.itemspack.EditAction
import dev.melrito.itemspack.OpenManagerPayload
import dev.melrito.itemspack.PackEditPayload
import dev.melrito.itemspack.PackItemFactory
import dev.melrito.itemspack.PackListPayload
import dev.melrito.itemspack.PackViewPayload
import dev.melrito.itemspack.RequestViewPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
object ItemsPackClientNet {

    fun register() {
        ClientPlayNetworking.registerGlobalReceiver(PackListPayload.ID) { payload, context ->
            context.client().execute {
                PackClientState.updateManager(payload.packsJson, payload.currenciesJson, payload.isOp)
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(OpenManagerPayload.ID) { _, context ->
            context.client().execute {
                val mc = class_310.method_1551()
                // A ManagerScreen is not created again when one is already shown, so repeated
                // payloads do not stack screens; the current field_1755 is passed in as its
                // parent.
                if (mc.field_1755 !is ManagerScreen) {
                    mc.method_1507(ManagerScreen(mc.field_1755))
                }
            }
        }

        ClientPlayNetworking.registerGlobalReceiver(PackViewPayload.ID) { payload, context ->
            context.client().execute {
                // JSON that fails to parse gives null, and the payload is then dropped without any
                // message.
                val pack = PackClientState.parsePack(payload.packJson) ?: return@execute
                val mc = class_310.method_1551()
                // The check runs before the screen is replaced, so the sound plays only on a first
                // open, not when one ViewScreen replaces another.
                val wasOpen = mc.field_1755 is ViewScreen
                mc.method_1507(ViewScreen(mc.field_1755, pack))
                if (!wasOpen) PackSounds.openMenu()
            }
        }

        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            PackClientState.clear()
            PackRender.clearCache()
        }

        // Pressing attack while holding an Items Pack (no screen open) requests its view from the server
        ClientTickEvents.END_CLIENT_TICK.register { mc ->
            val down = mc.field_1724 != null && mc.field_1755 == null && mc.field_1690.field_1886.method_1434()
            // Edge detection sends once per press: for ticks with down = false, true, true, only
            // the second tick sends.
            if (down && !attackWasDown) {
                val held = mc.field_1724?.method_6047()
                // A null id means the held stack is not a pack, so nothing is sent.
                val id = held?.let { PackItemFactory.readPackId(it) }
                if (id != null) {
                    ClientPlayNetworking.send(RequestViewPayload(id))
                }
            }
            attackWasDown = down
        }
    }

    /**
     * Shared between ticks and written at the end of each one; it starts false.
     */
    private var attackWasDown = false

    fun sendEdit(action: EditAction) {
        // A new Gson is built for each call.
        val json = Gson().toJson(action)
        ClientPlayNetworking.send(PackEditPayload(json))
    }
}
