/*
 * Registers every mod payload type through registerAll() and provides id(), which places a path
 * under the "dralavex" namespace.
 */
package dev.dralavex.network

import net.minecraft.class_2960

/** Единая точка регистрации всех пакетов мода. */
object PassPackets {
    @Volatile private var done = false

    fun registerAll() {
        // Any call after the first returns here, so the same payload ids are not registered a
        // second time.
        if (done) return
        done = true
        OpenPassPayload.register()
        PassSyncPayload.register()
        PassFullSyncPayload.register()
        AdminPlayersPayload.register()
        AdminHistoryPayload.register()
        PassMessagePayload.register()
        RequestOpenPassPayload.register()
        ClaimRewardPayload.register()
        ClaimAllPayload.register()
        ClosePassPayload.register()
        AdminActionPayload.register()
    }
}

fun id(path: String): class_2960 = class_2960.method_60655("dralavex", path)
