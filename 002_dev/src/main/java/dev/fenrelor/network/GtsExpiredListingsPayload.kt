/*
 * Serializes a list of listings for server-to-client sending: the codec writes a count and then
 * each listing, reads them back in the same order, and register() must run before the payload is
 * sent or received.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C payload carrying a list of expired GTS listings.
 */
data class GtsExpiredListingsPayload(val listings: List<GtsListingInfo>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsExpiredListingsPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GtsExpiredListingsPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "expired_listings"))

        val CODEC: class_9139<class_2540, GtsExpiredListingsPayload> = class_9139.method_56438(
            { p: GtsExpiredListingsPayload, buf: class_2540 ->
                buf.method_53002(p.listings.size)
                p.listings.forEach { buf.writeListing(it) }
            },
            { buf: class_2540 ->
                val n = buf.readInt()
                // An empty list round-trips as a count of 0 and yields an empty list.
                val list = (0 until n).map { buf.readListing() }
                GtsExpiredListingsPayload(list)
            }
        )

        fun register() {
            // Registers the payload for the play phase, server to client only.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
