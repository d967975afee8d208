/*
 * Carries a client-to-server request to sell an item from a slot at a price, with an amount and a
 * display name, as one packet under the id fenrelor:sell_item. register() must run during setup so
 * that the networking layer knows this codec before any packet is sent or received.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: หยิบของจาก slot เพื่อขาย */
data class GtsSellItemPayload(
    val price: Double,
    val amount: Int,
    val slot: Int = 0,
    val displayName: String = ""
) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<GtsSellItemPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "sell_item"))

        /**
         * The encoder writes a double, an int, an int, then a string, and the decoder reads them
         * in that same order; reordering or adding a field on only one side shifts every later
         * read.
         */
        val CODEC: class_9139<class_2540, GtsSellItemPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_52940(p.price)
                buf.method_53002(p.amount)
                buf.method_53002(p.slot)
                buf.method_10814(p.displayName)
            },
            { buf ->
                GtsSellItemPayload(
                    price = buf.readDouble(),
                    amount = buf.readInt(),
                    slot = buf.readInt(),
                    displayName = buf.method_19772()
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    /**
     * Returns the shared ID so the packet routes to the handler registered for it.
     */
    override fun method_56479(): class_8710.class_9154<GtsSellItemPayload> = ID
}
