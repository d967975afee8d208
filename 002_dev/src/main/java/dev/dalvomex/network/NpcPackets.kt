package dev.dalvomex.network

/** Registers every custom payload type. */
object NpcPackets {
    @Volatile private var done = false

    /** Safe to call multiple times: each payload type is registered only once. */
    fun registerAll() {
        if (done) return
        done = true
        ReqNpcAdminPayload.register()
        NpcAdminDataPayload.register()
        NpcAdminSavePayload.register()
        NpcCapturePayload.register()
        NpcKillPayload.register()
        NpcSoundManifestPayload.register()
        NpcSoundReqPayload.register()
        NpcSoundChunkPayload.register()
        NpcPlaySoundPayload.register()
        NpcTradeDataPayload.register()
        NpcTradeDoPayload.register()
        NpcTradeCapturePayload.register()
    }
}
