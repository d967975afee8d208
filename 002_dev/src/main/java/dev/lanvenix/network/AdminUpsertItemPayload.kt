/*
 * Sends a category id together with a shop item from client to server under its own namespaced ID;
 * register must run before the payload is used.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class AdminUpsertItemPayload(val categoryId: String, val item: ShopItemPacket) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID = class_8710.class_9154<AdminUpsertItemPayload>(class_2960.method_60655("lanvenix", "admin_upsert"))
        /**
         * Decode must mirror encode's order: the category string first, then the shop item, or the
         * fields shift on the wire.
         */
        val CODEC = class_9139.method_56438<class_2540, AdminUpsertItemPayload>(
            { p, buf -> buf.method_10814(p.categoryId); buf.writeShopItem(p.item) },
            { buf -> AdminUpsertItemPayload(buf.method_19772(), buf.readShopItem()) },
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
