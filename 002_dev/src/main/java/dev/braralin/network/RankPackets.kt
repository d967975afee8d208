/*
 * Registers the listed payload types by calling each type's register function in turn. The done
 * flag makes later calls to registerAll return without registering anything a second time.
 */
package dev.braralin.network

object RankPackets {

    @Volatile
    private var done = false

    fun registerAll() {
        if (done) return
        // done is set before the registrations run, so any later call returns at the check above.
        done = true
        OpenRankMenuPayload.register()
        RankDataSyncPayload.register()
        MatchmakingStatusPayload.register()
        MatchFoundPayload.register()
        MatchReadyUpdatePayload.register()
        OpenSelectBattlePayload.register()
        SelectBattleUpdatePayload.register()
        OpenStartSelectPayload.register()
        BattleResultPayload.register()
        SeasonRewardClaimPayload.register()
        AdminDataSyncPayload.register()
        SeasonHistorySyncPayload.register()
        CloseRankScreenPayload.register()
        BattleCancelledPayload.register()
        RequestOpenRankPayload.register()
        JoinQueuePayload.register()
        CancelQueuePayload.register()
        MatchReadyPayload.register()
        PokemonSelectionPayload.register()
        SelectReadyPayload.register()
        ClaimSeasonRewardPayload.register()
        ClaimTierRewardPayload.register()
        AdminRequestPayload.register()
        CurrencyListSyncPayload.register()
    }
}
