/*
 * Registers every boss payload type once, in a fixed order, and provides a helper that builds
 * identifiers under one namespace.
 */
package dev.solrovio.network

import net.minecraft.class_2960

/** Idempotent registration of all boss custom payloads. */
object BossPackets {
    @Volatile private var done = false

    fun registerAll() {
        // The flag is set before the registrations run, so any later call returns at once without
        // registering again.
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

/**
 * 1 shl 20 equals 1,048,576.
 */
private const val MAX_STR = 1 shl 20

/**
 * Pairs the fixed namespace "solrovio" with the given path.
 */
internal fun id(path: String): class_2960 = class_2960.method_60655("solrovio", path)
