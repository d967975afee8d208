/*
 * Registers every payload type this network layer uses in one idempotent call, and supplies the
 * shared identifier helper and the string length cap.
 */
package dev.garbevan.network

import net.minecraft.class_2960

/** 패킷 등록을 한 곳에서. 멱등. */
object GachaPackets {
    @Volatile
    private var done = false

    fun registerAll() {
        // done is set before any register call runs, so every later call returns here without
        // registering anything twice.
        if (done) return
        done = true
        GachaConfigSyncPayload.register()
        GachaSpeciesPayload.register()
        GachaPositionsPayload.register()
        GachaRollPayload.register()
        GachaConfigSavePayload.register()
        GachaDesignatePayload.register()
        GachaActionPayload.register()
        GachaOddsPayload.register()
        GachaViewRequestPayload.register()
        GachaHistoryPayload.register()
        GachaHistoryRequestPayload.register()
        GachaAnimReportPayload.register()
    }
}

/** 네임스페이스 "garbevan" 아래 패킷 식별자. */
internal fun id(path: String): class_2960 = class_2960.method_60655("garbevan", path)

/** 문자열 페이로드의 최대 길이. */
internal const val MAX_STR = 1 shl 20
