/*
 * Registers the daycare payload types in one place, with a flag so that repeated calls return
 * early instead of registering again.
 */
package dev.melriria.network

/**
 * Unified packet registration.
 * 统一数据包注册——整个进程生命周期只调用一次。
 */
object DaycarePackets {

    @Volatile private var done = false

    fun registerAll() {
        // Because done is set before any registration runs, a call that throws partway through is
        // not retried by later calls.
        if (done) return
        done = true

        DaycareSyncPayload.register()
        OpenDaycarePayload.register()
        ShowDaycareScreenPayload.register()

        PokemonListPayload.register()

        RequestPokemonListPayload.register()

        SetParentPayload.register()

        RemoveParentPayload.register()

        ClaimEggPayload.register()

        CloseDaycarePayload.register()

        UnbreedListPayload.register()

        TagUnbreedPayload.register()

        HatchEggPayload.register()

        DeleteStoredEggPayload.register()

        FeedbackPayload.register()

        AdminUpdateConfigPayload.register()
    }
}
