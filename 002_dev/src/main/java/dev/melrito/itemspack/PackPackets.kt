package dev.melrito.itemspack

/** Item-pack networking. One-shot idempotent payload registration; safe to call from multiple places. */
object PackPackets {
    @Volatile private var done = false

    fun registerCommon() {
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
