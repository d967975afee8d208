/*
 * Supplies the "norrolia" identifier helper behind every payload ID, plus one entry point that
 * registers all eight music payload types.
 */
package dev.norrolia.network

import net.minecraft.class_2960

internal fun id(path: String): class_2960 = class_2960.method_60655("norrolia", path)

/** ลงทะเบียน payload ทั้งหมด */
object MusicPackets {
    // done is set before any registration runs, so a repeated call returns at once, even if the
    // first call threw.
    @Volatile
    private var done = false
    fun registerAll() {
        if (done) return
        done = true
        MusicManifestPayload.register()
        MusicFileRequestPayload.register()
        MusicFileChunkPayload.register()
        OpenMusicPopupPayload.register()
        ReqMusicAdminPayload.register()
        MusicAdminDataPayload.register()
        MusicAdminSavePayload.register()
        MusicRescanPayload.register()
    }
}

/**
 * 64 * 1024 evaluates to 65536.
 */
const val MUSIC_CHUNK_SIZE = 64 * 1024
