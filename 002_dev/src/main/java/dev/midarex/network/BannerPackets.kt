package dev.midarex.network

/** Register all payload types. */
object BannerPackets {
    // Guards against registering the payload types a second time.
    @Volatile
    private var done = false

    fun registerAll() {
        if (done) return
        done = true
        BannerFeaturedPayload.register()  // S2C
        BannerRollPayload.register()
        BannerPityPayload.register()      // S2C
        BannerConfigSyncPayload.register() // S2C
        BannerConfigSavePayload.register() // C2S
        BannerMenuDataPayload.register()   // S2C
        BannerTicketActionPayload.register()
    }
}
