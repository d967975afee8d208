/*
 * Defines a client-to-server request to sell a quantity of an item from a category, identified as
 * lanvenix:sell_item. Its codec writes both ids and then the quantity. register adds ID and CODEC
 * to the play client-to-server registry, and this must happen before the payload can be sent or
 * received.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S — player sells items back to the shop. */
data class SellItemPayload(
    val categoryId: String,
    val itemId:     String,
    val quantity:   Int
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<SellItemPayload> = ID

    companion object {
        val ID: class_8710.class_9154<SellItemPayload> =
            class_8710.class_9154(class_2960.method_60655("lanvenix", "sell_item"))

        val CODEC: class_9139<class_2540, SellItemPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.categoryId)
                buf.method_10814(p.itemId)
                buf.method_53002(p.quantity)
            },
            { buf ->
                SellItemPayload(buf.method_19772(), buf.method_19772(), buf.readInt())
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
