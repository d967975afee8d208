/*
 * Registers every playtime payload type in one pass, and builds the namespaced identifiers those
 * payloads use for their IDs.
 */
package dev.zentavik.network

import net.minecraft.class_2960

/** Registers all payload types once. */
object PlaytimePackets {
    @Volatile private var done = false

    fun registerAll() {
        // Later calls return early so no type is registered twice.
        if (done) return; done = true
        ReqPlaytimeAdminPayload.register()
        PlaytimeAdminDataPayload.register()
        PlaytimeAdminSavePayload.register()
        ReqPlaytimeMenuPayload.register()
        PlaytimePlayerDataPayload.register()
        PlaytimeClaimPayload.register()
        PlaytimeClaimPrizePayload.register()
    }
}

internal fun id(path: String): class_2960 = class_2960.method_60655("zentavik", path)
