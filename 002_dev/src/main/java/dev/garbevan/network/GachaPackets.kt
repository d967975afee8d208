package dev.garbevan.network

/** 패킷 등록을 한 곳에서. 멱등. */
object GachaPackets {
    @Volatile
    private var done = false

    fun registerAll() {
        if (done) return
        done = true
        GachaConfigSyncPayload.register()
        GachaSpeciesPayload.register()
        GachaPositionsPayload.register()
        GachaRollPayload.register()
        GachaConfigSavePayload.register()
        GachaDesignatePayload.register()
        GachaActionPayload.register()
        GachaOddsPayload.register()
        GachaViewRequestPayload.register()
        GachaHistoryPayload.register()
        GachaHistoryRequestPayload.register()
        GachaAnimReportPayload.register()
    }
}
