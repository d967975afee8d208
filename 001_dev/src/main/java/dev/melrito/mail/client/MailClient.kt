/*
 * Sets up the client side of the mod: it registers the shared payload types, wires three
 * server-to-client packets to local state and the mailbox screen, and clears that state on
 * disconnect. Each receiver defers its work with execute onto the client thread, so
 * MailClientState updates and screen changes happen there rather than on the network thread.
 * sendAction is the outbound path for per-mail player actions.
 */
package dev.melrito.mail.client

import com.google.gson.JsonObject
import dev.melrito.mail.MailActionPayload
import dev.melrito.mail.MailAdminPayload
import dev.melrito.mail.MailPackets
import dev.melrito.mail.MailboxPayload
import dev.melrito.mail.OpenMailboxPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310
import org.slf4j.LoggerFactory

/**
 * Client side of the mail mod. Keeps a local mailbox cache and opens the
 * [MailboxScreen] when the server requests it.
 */
@Environment(EnvType.CLIENT)
class MailClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("SampleMail/Client")

    override fun onInitializeClient() {
        MailPackets.registerCommon()
        ClientPlayNetworking.registerGlobalReceiver(MailboxPayload.ID) { p, ctx ->
            ctx.client().execute { MailClientState.updateMailbox(p.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(MailAdminPayload.ID) { p, ctx ->
            ctx.client().execute { MailClientState.updateAdmin(p.json) }
        }
        ClientPlayNetworking.registerGlobalReceiver(OpenMailboxPayload.ID) { payload, ctx ->
            ctx.client().execute {
                val mc = class_310.method_1551()
                // A MailboxScreen is built only when field_1755 is not one already, so a repeated
                // open packet neither creates a second screen nor replays the sound. The previous
                // field_1755 value is handed to the new screen.
                if (mc.field_1755 !is MailboxScreen) {
                    mc.method_1507(MailboxScreen(mc.field_1755))
                    MailSounds.openMenu()
                }
            }
        }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            MailClientState.clear()
            MailRender.clearCache()
        }
        logger.info("Mail client ready!")
    }

    companion object {
        /** Sends a per-mail action to the server. */
        fun sendAction(action: String, mailId: String = "") {
            // mailId is always sent, as an empty string when the action is not tied to one mail.
            val o = JsonObject()
            o.addProperty("action", action)
            o.addProperty("mailId", mailId)
            ClientPlayNetworking.send(MailActionPayload(o.toString()))
        }
    }
}
