/*
 * Defines a server-to-client message that holds one JSON string. register() adds its ID and CODEC
 * to Fabric's S2C payload registry, and this must happen before the payload is sent or received.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class OpenBountyPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenBountyPayload> = ID

    companion object {
        val ID: class_8710.class_9154<OpenBountyPayload> = class_8710.class_9154(id("open_bounty"))
        /**
         * The string is sent as a byte array of its UTF-8 bytes and rebuilt with the same charset,
         * so non-ASCII text comes back unchanged.
         */
        val CODEC: class_9139<class_2540, OpenBountyPayload> = class_9139.method_56438(
            { payload: OpenBountyPayload, buf: class_2540 -> buf.method_10813(payload.json.toByteArray(Charsets.UTF_8)) },
            { buf: class_2540 -> OpenBountyPayload(String(buf.method_10795(), Charsets.UTF_8)) },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
