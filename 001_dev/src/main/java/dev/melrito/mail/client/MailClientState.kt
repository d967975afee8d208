/*
 * Holds the last mailbox and admin dashboard received from the server; each update replaces them
 * whole, and disconnect resets them.
 */
package dev.melrito.mail.client

import com.google.gson.Gson
import dev.melrito.mail.AdminData
import dev.melrito.mail.MailView
import dev.melrito.mail.MailboxData
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Singleton cache of the local player's mailbox + admin dashboard. */
@Environment(EnvType.CLIENT)
object MailClientState {
    private val gson = Gson()
    var mailbox: MailboxData = MailboxData(emptyList(), false)
        private set
    var admin: AdminData? = null
        private set

    val mails: List<MailView> get() = mailbox.mails
    val isOp: Boolean get() = mailbox.isOp

    fun updateMailbox(json: String) {
        // A payload that fails to parse resets to an empty, non-op mailbox instead of keeping
        // stale data.
        mailbox = runCatching { gson.fromJson(json, MailboxData::class.java) }.getOrDefault(MailboxData(emptyList(), false))
    }

    fun updateAdmin(json: String) {
        // A failed parse leaves admin null, the same state as before any dashboard arrived.
        admin = runCatching { gson.fromJson(json, AdminData::class.java) }.getOrNull()
    }

    fun clear() {
        mailbox = MailboxData(emptyList(), false)
        admin = null
    }
}
