/*
 * Carries an admin request from client to server to remove one item, addressed by its category id
 * and item id, and registers its ID and CODEC in the client-to-server registry.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Admin: xóa item */
data class AdminRemoveItemPayload(
    val categoryId: String,
    val itemId: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminRemoveItemPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminRemoveItemPayload> =
            class_8710.class_9154(class_2960.method_60655("lanvenix", "admin_rm_item"))

        /**
         * categoryId is written and read first and itemId second, so changing the order on one
         * side alone would swap the two ids.
         */
        val CODEC: class_9139<class_2540, AdminRemoveItemPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.categoryId); buf.method_10814(p.itemId) },
            { buf -> AdminRemoveItemPayload(buf.method_19772(), buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
