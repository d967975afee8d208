package dev.melrito.mail

/**
 * Registers all mail payload types once on common init.
 *  - [OpenMailboxPayload], [MailboxPayload], [MailAdminPayload]
 *  - [RequestMailboxPayload], [RequestAdminPayload], [MailActionPayload], [AdminActionPayload]
 */
object MailPackets {
    @Volatile private var done = false

    fun registerCommon() {
        if (done) return
        done = true
        OpenMailboxPayload.register()
        MailboxPayload.register()
        MailAdminPayload.register()
        RequestMailboxPayload.register()
        RequestAdminPayload.register()
        MailActionPayload.register()
        AdminActionPayload.register()
    }
}
