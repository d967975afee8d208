/*
 * Encodes a client-to-server purchase request naming a category, an item in it and a quantity;
 * register binds CODEC to ID for the play phase.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BuyItemPayload(val categoryId: String, val itemId: String, val quantity: Int) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID    = class_8710.class_9154<BuyItemPayload>(class_2960.method_60655("lanvenix", "buy_item"))
        /**
         * Wire order is category id, item id, then quantity as an int; the decoder reads them in
         * that same order.
         */
        val CODEC = class_9139.method_56438<class_2540, BuyItemPayload>(
            { p, buf -> buf.method_10814(p.categoryId); buf.method_10814(p.itemId); buf.method_53002(p.quantity) },
            { buf -> BuyItemPayload(buf.method_19772(), buf.method_19772(), buf.readInt()) },
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
