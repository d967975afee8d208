/*
 * Carries an admin request from client to server to rename a category by pairing its id with the
 * new name, with ID and CODEC shared through the companion and bound by register.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Admin: đổi tên danh mục */
data class AdminRenameCategoryPayload(
    val categoryId: String, val name: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminRenameCategoryPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminRenameCategoryPayload> =
            class_8710.class_9154(class_2960.method_60655("lanvenix", "admin_rename_cat"))

        /**
         * The order is categoryId then name on both sides, and the reader assigns the first string
         * read to categoryId.
         */
        val CODEC: class_9139<class_2540, AdminRenameCategoryPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.categoryId); buf.method_10814(p.name) },
            { buf -> AdminRenameCategoryPayload(buf.method_19772(), buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
