/*
 * Registers all five payload types in one place; later calls return early once the flag is set.
 */
package dev.prilerio.net

object LegendPackets {

    /**
     * Volatile so a flag set on one thread is seen by reads on other threads.
     */
    @Volatile
    private var done = false

    fun registerAll() {
        // защита от повторных вызовов
        if (done) return
        done = true

        LegendConfigSyncPayload.register()
        LegendOpenEditorPayload.register()
        LegendRequestConfigPayload.register()
        LegendSaveConfigPayload.register()
        LegendForceSpawnPayload.register()
    }
}
