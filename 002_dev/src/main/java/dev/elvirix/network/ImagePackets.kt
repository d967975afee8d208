/*
 * Registers all image payload types and supplies the shared chunk-size constant and an identifier
 * helper that places every path under the "elvirix" namespace.
 */
package dev.elvirix.network

import net.minecraft.class_2960

object ImagePackets {
    @Volatile private var done = false
    fun registerAll() {
        // The flag makes later calls return early, so the same payload types are not registered a
        // second time.
        if (done) return
        done = true
        ImageManifestPayload.register()
        ImagePlacementUpdatePayload.register()
        ImageFileRequestPayload.register()
        ImageFileChunkPayload.register()
        ReqImageMenuPayload.register()
        OpenImageMenuPayload.register()
        ImageCreatePayload.register()
        ImageUpdatePayload.register()
        ImageDeletePayload.register()
        ImageRescanPayload.register()
        ImageTeleportPayload.register()
    }
}

const val IMAGE_CHUNK_SIZE = 65536

fun id(path: String): class_2960 = class_2960.method_60655("elvirix", path)
