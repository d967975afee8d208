package dev.bravilio.network

import net.minecraft.class_2960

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

/**
 * All channel ids share the "bravilio" namespace, so each payload path must be unique.
 */
internal fun id(path: String): class_2960 =
    class_2960.method_60655("bravilio", path)
