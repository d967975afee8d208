/*
 * Builds admin requests on the client and sends each one as a single JSON string inside an
 * AdminActionPayload. An "action" field (create, delete, edit or config) tells the server which
 * operation to run. requestAdmin is the exception: it sends an empty RequestAdminPayload instead.
 * The dashboard that comes back is handled in MailClient and cached by MailClientState.
 */
package dev.melrito.mail.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import dev.melrito.mail.AdminActionPayload
import dev.melrito.mail.ComposeRequest
import dev.melrito.mail.RequestAdminPayload
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

/** Outbound admin actions. */
@Environment(EnvType.CLIENT)
object MailAdminNet {

    private val gson = Gson()

    /** Ask the server to send the admin dashboard. */
    fun requestAdmin() = ClientPlayNetworking.send(RequestAdminPayload())

    fun sendCompose(req: ComposeRequest) {
        // The request's own fields become the top-level keys, and addProperty then replaces any
        // existing "action" key, so the action name always wins. asJsonObject throws if the
        // request does not serialize to a JSON object.
        val o = gson.toJsonTree(req).asJsonObject
        o.addProperty("action", "create")
        send(o.toString())
    }

    fun sendDelete(mailId: String) {
        val o = JsonObject()
        o.addProperty("action", "delete")
        o.addProperty("mailId", mailId)
        send(o.toString())
    }

    fun sendEdit(mailId: String, subject: String, body: String) {
        val o = JsonObject()
        o.addProperty("action", "edit")
        o.addProperty("mailId", mailId)
        o.addProperty("subject", subject)
        o.addProperty("body", body)
        send(o.toString())
    }

    /**
     * All ten settings go out together in one message, so there is no way to send only the ones
     * that changed.
     */
    fun sendConfig(
        playerMailDays: Int,
        auditRetentionDays: Int,
        overflowSubject: String,
        overflowBody: String,
        webSubject: String,
        webBody: String,
        newMailMessage: String,
        claimAllHeader: String,
        claimItemLine: String,
        claimCurrencyLine: String,
    ) {
        val o = JsonObject()
        o.addProperty("action", "config")
        o.addProperty("playerMailDays", playerMailDays)
        o.addProperty("auditRetentionDays", auditRetentionDays)
        o.addProperty("overflowSubject", overflowSubject)
        o.addProperty("overflowBody", overflowBody)
        o.addProperty("webSubject", webSubject)
        o.addProperty("webBody", webBody)
        o.addProperty("newMailMessage", newMailMessage)
        o.addProperty("claimAllHeader", claimAllHeader)
        o.addProperty("claimItemLine", claimItemLine)
        o.addProperty("claimCurrencyLine", claimCurrencyLine)
        send(o.toString())
    }

    private fun send(json: String) = ClientPlayNetworking.send(AdminActionPayload(json))
}
