package dev.melrito.openpac

object OpenPacPackets {
    // Payload types may only be registered once
    @Volatile
    private var done = false

    fun registerAll() {
        if (done) return
        done = true
        OpenPartyScreenPayload.register()
        PartyActionPayload.register()
        PartyInfoPayload.register()
        RequestPartyInfoPayload.register()
    }
}
