/*
 * Registers the four tournament payload types once; the done flag makes later registerAll calls
 * return immediately.
 */
package dev.gardaren.network

object TournamentPackets {

    @Volatile private var done = false

    fun registerAll() {
        if (done) return; done = true
        TournamentOpenPayload.register()
        TournamentSyncPayload.register()
        TournamentClosePayload.register()
        TournamentActionPayload.register()
    }
}
