/*
 * Registers the four payload codecs, both directions, through one shared entry point.
 */
package dev.ixnedor.network

/** Registers all payload types. */
object WqPackets {
    fun registerCommon() {
        WqStatePayload.register()
        WqModelPayload.register()
        WqModelReqPayload.register()
        WqActionPayload.register()
    }
}
