/*
 * Defines a server-to-client payload with no real content, so receiving it acts as a bare signal.
 * The companion holds its type ID and codec, and register() must run before the payload is sent or
 * received.
 */
package dev.melrito.openpac

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class OpenPartyScreenPayload(val dummy: Boolean = true) : class_8710 {
    companion object {
        /**
         * The namespace huataewmonopenpac is shared with the other payload IDs; only the path part
         * tells them apart.
         */
        val ID = class_8710.class_9154<OpenPartyScreenPayload>(class_2960.method_60655("huataewmonopenpac", "open_party"))

        // The payload carries no data; a placeholder boolean is written and skipped on read
        val CODEC: class_9139<class_2540, OpenPartyScreenPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                OpenPartyScreenPayload()
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<OpenPartyScreenPayload> = ID
}
