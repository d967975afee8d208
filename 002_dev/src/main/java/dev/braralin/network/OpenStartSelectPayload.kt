/*
 * Defines a server-to-client payload that carries one JSON string, identified by the "braralin"
 * namespace and "open_start_select" path. The companion holds the ID that method_56479 returns and
 * the codec, and register() must run before this payload can be sent.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class OpenStartSelectPayload(val jsonData: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenStartSelectPayload> = ID

    companion object {
        val ID: class_8710.class_9154<OpenStartSelectPayload> = class_8710.class_9154(class_2960.method_60655("braralin", "open_start_select"))
        /**
         * The codec writes jsonData with method_10814 and rebuilds the payload from method_19772,
         * so both sides must use this same pair.
         */
        val CODEC: class_9139<class_2540, OpenStartSelectPayload> = class_9139.method_56438(
            { value, buf -> buf.method_10814(value.jsonData) },
            { buf -> OpenStartSelectPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
