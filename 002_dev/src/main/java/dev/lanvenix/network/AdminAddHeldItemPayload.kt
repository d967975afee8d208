/*
 * Sends a category id plus a buy and a sell price from client to server under
 * lanvenix:admin_add_held. The payload carries no item data, only these three values.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** เพิ่มของในมือเข้าหมวด */
data class AdminAddHeldItemPayload(
    val categoryId: String,
    val price: Double,
    val sellPrice: Double
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<AdminAddHeldItemPayload> = ID

    companion object {
        val ID = class_8710.class_9154<AdminAddHeldItemPayload>(
            class_2960.method_60655("lanvenix", "admin_add_held")
        )

        val CODEC: class_9139<class_2540, AdminAddHeldItemPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.categoryId)
                    // The decoder reads id, then price, then sellPrice, so swapping these two
                    // double writes would swap the buy and sell prices on arrival.
                    buf.method_52940(p.price)
                    buf.method_52940(p.sellPrice)
                },
                { buf ->
                    AdminAddHeldItemPayload(buf.method_19772(), buf.readDouble(), buf.readDouble())
                }
            )

        /**
         * This must run before the payload is sent or received.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
