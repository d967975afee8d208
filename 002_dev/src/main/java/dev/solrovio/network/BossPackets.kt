package dev.solrovio.network

/** Idempotent registration of all boss custom payloads. */
object BossPackets {
    @Volatile private var done = false

    fun registerAll() {
        if (done) return
        done = true
        BossConfigSyncPayload.register()
        BossSpeciesPayload.register()
        BossFormsPayload.register()
        BossConfigSavePayload.register()
        BossActionPayload.register()
        BossJoinPayload.register()
        BossBattleMarkPayload.register()
        BossLegalRequestPayload.register()
        BossLegalPayload.register()
        BossCardPayload.register()
        BossHistoryRequestPayload.register()
        BossHistoryPayload.register()
        BossPanelPayload.register()
        BossPanelActionPayload.register()
    }
}
