/*
 * Defines a server-to-client payload carrying one message string. It has a codec, and register()
 * must run before the payload is sent or received.
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Small server-to-client message text. */
data class CheckinMessagePayload(val message: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<CheckinMessagePayload>(id("message"))
        /**
         * The writer and reader lambdas must stay symmetric, or the client decodes a misaligned
         * buffer.
         */
        val CODEC: class_9139<class_2540, CheckinMessagePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.message) },
            { buf -> CheckinMessagePayload(buf.method_19772()) },
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
