package dev.zentavik.network

/** Registers all payload types once. */
object PlaytimePackets {
    @Volatile private var done = false

    fun registerAll() {
        if (done) return; done = true
        ReqPlaytimeAdminPayload.register()
        PlaytimeAdminDataPayload.register()
        PlaytimeAdminSavePayload.register()
        ReqPlaytimeMenuPayload.register()
        PlaytimePlayerDataPayload.register()
        PlaytimeClaimPayload.register()
        PlaytimeClaimPrizePayload.register()
    }
}
