/*
 * Registers seven payload types a single time and builds identifiers under the "veltanix"
 * namespace for them.
 */
package dev.veltanix.network

import net.minecraft.class_2960

object ClearlagPackets {
    @Volatile private var done = false

    fun registerAll() {
        // Once the flag is set, later calls return without registering again.
        if (done) return
        done = true
        ReqClearlagMenuPayload.register()
        ClearlagMenuDataPayload.register()
        ClearlagSavePayload.register()
        ClearlagNowPayload.register()
        ReqTopChunksPayload.register()
        TopChunksPayload.register()
        ClearlagTpChunkPayload.register()
    }
}

internal fun id(path: String): class_2960 = class_2960.method_60655("veltanix", path)
