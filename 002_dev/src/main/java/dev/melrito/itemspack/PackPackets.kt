package dev.melrito.itemspack

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Item-pack networking. One-shot idempotent payload registration; safe to call from multiple places. */
object PackPackets {
    @Volatile private var done = false

    fun registerCommon() {
        // done is set before the registrations run, so any later call returns here and this object
        // never registers a payload type twice.
        if (done) return
        done = true
        OpenManagerPayload.register()
        PackListPayload.register()
        PackViewPayload.register()
        RequestManagerPayload.register()
        PackEditPayload.register()
        RequestViewPayload.register()
    }
}

private const val MOD_ID = "huataewmonitemspack"

/** String payload codec capped at 1,000,000 chars. [build]/[read] are the ctor + getter
 *  so the same helper serves every single-string payload. */
internal fun <T : class_8710> stringCodec(build: (String) -> T, read: (T) -> String): class_9139<class_2540, T> =
    class_9139.method_56438<class_2540, T>(
        { p, buf -> buf.method_10788(read(p), 1_000_000) },
        { buf -> build(buf.method_10800(1_000_000)) })
