package dev.bravilio.network

/**
 * Registers all Marketplace network channels.
 */
object MpPackets {

    /**
     * Registers the four payload types, each on its own direction.
     */
    fun registerCommon() {
        MpActionPayload.register()
        MpDataPayload.register()
        MpModelReqPayload.register()
        MpModelChunkPayload.register()
    }
}
