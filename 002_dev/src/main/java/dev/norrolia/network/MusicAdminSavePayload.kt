/*
 * Carries one JSON string from client to server as a registered payload type. The codec turns the
 * text into UTF-8 bytes on write and rebuilds the string from those bytes on read.
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: JSON string to save on the server. */
data class MusicAdminSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MusicAdminSavePayload> = ID

    companion object {
        val ID: class_8710.class_9154<MusicAdminSavePayload> = class_8710.class_9154(id("admin_save"))
        /**
         * Both lambdas must use the same charset, otherwise non-ASCII text changes in transit.
         */
        val CODEC: class_9139<class_2540, MusicAdminSavePayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10813(p.json.toByteArray(Charsets.UTF_8))
                },
                { buf ->
                    MusicAdminSavePayload(String(buf.method_10795(), Charsets.UTF_8))
                }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
