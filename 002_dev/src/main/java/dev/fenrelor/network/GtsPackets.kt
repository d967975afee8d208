package dev.fenrelor.network

object GtsPackets {
    @Volatile private var done = false
    fun registerAll() {
        if (done) return; done = true
        GtsListingsPayload.register()
        GtsPartyPayload.register()
        OpenGtsPayload.register()
        ReqGtsPayload.register()
        ReqGtsPartyPayload.register()
        GtsBuyPayload.register()
        GtsCancelPayload.register()
        GtsSellPokemonPayload.register()
        GtsSellItemPayload.register()
        GtsExpiredListingsPayload.register()
        ReqGtsExpiredPayload.register()
        GtsClosePayload.register()
        GtsClaimExpiredPayload.register()
        ReqGtsAdminPayload.register()
        GtsAdminConfigPayload.register()
        GtsAdminSavePayload.register()
    }
}
