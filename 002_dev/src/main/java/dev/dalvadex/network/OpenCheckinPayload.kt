/*
 * Wraps a JSON string as a server-to-client play payload, and register() must run before the
 * payload is sent or received so that Fabric's S2C registry binds ID to CODEC.
 */
package dev.dalvadex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class OpenCheckinPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenCheckinPayload> = ID
    companion object {
        val ID = class_8710.class_9154<OpenCheckinPayload>(id("open"))
        /**
         * Both lambdas use UTF-8, so a character such as "é" is written as two bytes and read back
         * intact.
         */
        val CODEC: class_9139<class_2540, OpenCheckinPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_10813(payload.json.toByteArray(Charsets.UTF_8)) },
            { buf -> OpenCheckinPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
