/*
 * Carries a list of GTS listings, a currency symbol and an admin flag from server to client.
 * register adds ID and CODEC to Fabric's server-to-client play registry.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class GtsListingsPayload(val listings: List<GtsListingInfo>, val currencySymbol: String = "$", val isAdmin: Boolean = false) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsListingsPayload> = ID
    companion object {
        val ID: class_8710.class_9154<GtsListingsPayload> = class_8710.class_9154(class_2960.method_60655("fenrelor", "listings"))
        /**
         * Both sides must use the same field order: symbol, admin flag, listing count, then that
         * many listings. A count of 0 decodes to an empty list.
         */
        val CODEC: class_9139<class_2540, GtsListingsPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.currencySymbol); buf.method_52964(p.isAdmin); buf.method_53002(p.listings.size); p.listings.forEach { buf.writeListing(it) } },
            { buf -> val c = buf.method_19772(); val a = buf.readBoolean(); val n = buf.readInt(); GtsListingsPayload((0 until n).map { buf.readListing() }, c, a) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
