/*
 * Provides strCodec and a one-time entry point that registers the mail payload types with Fabric's
 * registries. strCodec builds a codec from a constructor and a getter, and passes the same
 * 4_000_000 limit to both the string write and the string read.
 */
package dev.melrito.mail

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

private const val MOD_ID = "huataewmonmail"

// ──────────────────── 通用编解码工具 ────────────────────

internal fun <T : class_8710> strCodec(
    build: (String) -> T,
    read: (T) -> String,
): class_9139<class_2540, T> = class_9139.method_56438(
    { p, buf -> buf.method_10788(read(p), 4_000_000) },
    { buf -> build(buf.method_10800(4_000_000)) },
)

/**
 * Registers all mail payload types once on common init.
 *  - [OpenMailboxPayload], [MailboxPayload], [MailAdminPayload]
 *  - [RequestMailboxPayload], [RequestAdminPayload], [MailActionPayload], [AdminActionPayload]
 */
object MailPackets {
    @Volatile private var done = false

    fun registerCommon() {
        if (done) return
        // The flag is set before any register call runs, so a repeat call skips all seven
        // registrations, even if an earlier call threw partway through.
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
