/*
 * Carries a message and an integer level from server to client. The codec writes the message as a
 * string and then the level as an int. The decoder reads them back in the same order, so both
 * sides must change together.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server tells client to show a message. */
data class BountyMessagePayload(val message: String, val level: Int = -1) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BountyMessagePayload> = ID
    companion object {
        val ID = class_8710.class_9154<BountyMessagePayload>(id("bounty_message"))
        /**
         * The default level of -1 is encoded like any other value, because the reader always
         * expects an int after the string.
         */
        val CODEC: class_9139<class_2540, BountyMessagePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.message); buf.method_53002(p.level) },
            { buf -> BountyMessagePayload(buf.method_19772(), buf.readInt()) }
        )
        /**
         * Registers the payload only for the server-to-client direction.
         */
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
