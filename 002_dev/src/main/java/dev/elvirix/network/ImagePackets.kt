package dev.elvirix.network

object ImagePackets {
    @Volatile private var done = false
    fun registerAll() {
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
