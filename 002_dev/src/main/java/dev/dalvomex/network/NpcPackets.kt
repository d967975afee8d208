package dev.dalvomex.network

import net.minecraft.class_2960

/** Registers every custom payload type. */
object NpcPackets {
    @Volatile private var done = false

    /** Safe to call multiple times: each payload type is registered only once. */
    fun registerAll() {
        if (done) return
        // Set before any registration, so if one register call throws, later calls return early
        // and never retry.
        done = true
        ReqNpcAdminPayload.register()
        NpcAdminDataPayload.register()
        NpcAdminSavePayload.register()
        NpcCapturePayload.register()
        NpcKillPayload.register()
        NpcSoundManifestPayload.register()
        NpcSoundReqPayload.register()
        NpcSoundChunkPayload.register()
        NpcPlaySoundPayload.register()
        NpcTradeDataPayload.register()
        NpcTradeDoPayload.register()
        NpcTradeCapturePayload.register()
    }
}

/** Size in bytes of one NPC sound chunk (64 KiB). */
const val NPC_SOUND_CHUNK = 65536

/**
 * Every id shares the "dalvomex" namespace, so each path passed here must be distinct.
 */
internal fun id(path: String): class_2960 = class_2960.method_60655("dalvomex", path)
