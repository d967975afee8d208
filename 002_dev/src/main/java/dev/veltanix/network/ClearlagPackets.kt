package dev.veltanix.network

object ClearlagPackets {
    @Volatile private var done = false

    fun registerAll() {
        if (done) return
        done = true
        ReqClearlagMenuPayload.register()
        ClearlagMenuDataPayload.register()
        ClearlagSavePayload.register()
        ClearlagNowPayload.register()
        ReqTopChunksPayload.register()
        TopChunksPayload.register()
        ClearlagTpChunkPayload.register()
    }
}
