/*
 * Carries an admin request from client to server to add a sub-category. Its ID and CODEC live in
 * the companion, and register binds them in the client-to-server registry, so it must run before
 * one is sent or received.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Admin: thêm sub-category. parentId = danh mục cha, id = id sub-category mới */
data class AdminAddSubCategoryPayload(
    val parentId: String,
    val id: String,
    val name: String,
    val icon: String,
    val imageUrl: String = "",
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminAddSubCategoryPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminAddSubCategoryPayload> =
            class_8710.class_9154(class_2960.method_60655("lanvenix", "admin_add_subcat"))

        /**
         * Fields are positional: five strings are written and read in the order parentId, id,
         * name, icon, imageUrl, so both sides must change together or values land in the wrong
         * fields.
         */
        val CODEC: class_9139<class_2540, AdminAddSubCategoryPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.parentId); buf.method_10814(p.id); buf.method_10814(p.name); buf.method_10814(p.icon); buf.method_10814(p.imageUrl) },
            { buf -> AdminAddSubCategoryPayload(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
