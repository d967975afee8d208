/*
 * Registers the menu protocol's payload codecs with Fabric in a single call, and only the first
 * call does any work.
 */
package dev.melrito.network

object MenuPackets {
    /**
     * Volatile makes the flag set by one thread visible to other threads that call registerAll
     * later.
     */
    @Volatile
    private var done = false

    fun registerAll() {
        if (done) return
        done = true
        MenuSyncPayload.register()
        OpenMenuPayload.register()
        MenuButtonClickPayload.register()
        RequestOpenMenuPayload.register()
        OnlinePlayersPayload.register()
        RequestOnlinePlayersPayload.register()
        HomesPayload.register()
        RequestHomesPayload.register()
        TpaRequestPayload.register()
        TpaCancelPayload.register()
        TpaResponsePayload.register()
        PayPayload.register()
        RequestOpenGtsPayload.register()
        RequestMenuConfigPayload.register()
        MenuConfigPayload.register()
        MenuSavePayload.register()
        RequestMenuImagesPayload.register()
        MenuImagesPayload.register()
        RequestMenuImageDataPayload.register()
        MenuImageDataPayload.register()
    }
}
