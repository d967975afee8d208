/*
 * Carries a JSON text from server to client: CODEC turns the string into UTF-8 bytes when sending
 * and rebuilds an equal string from those bytes on arrival. register() binds ID to CODEC in
 * Fabric's play server-to-client registry, and it must run before this payload can be sent or
 * received.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server → client: bounty state as a JSON string. */
data class BountySyncPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BountySyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BountySyncPayload> = class_8710.class_9154(id("bounty_sync"))
        /**
         * Both lambdas name UTF-8 explicitly, so JSON holding non-ASCII text, such as accented
         * names, survives the round trip unchanged.
         */
        val CODEC: class_9139<class_2540, BountySyncPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> BountySyncPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
