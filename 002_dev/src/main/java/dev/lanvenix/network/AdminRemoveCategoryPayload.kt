/*
 * Carries an admin request from client to server to remove the category named by id, and register
 * binds ID to CODEC in the client-to-server registry before the payload is used.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Admin: xóa danh mục */
data class AdminRemoveCategoryPayload(
    val id: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminRemoveCategoryPayload> = ID

    companion object {
        /**
         * The namespace and path here must be identical on client and server for the payload to be
         * matched.
         */
        val ID: class_8710.class_9154<AdminRemoveCategoryPayload> =
            class_8710.class_9154(class_2960.method_60655("lanvenix", "admin_rm_cat"))

        val CODEC: class_9139<class_2540, AdminRemoveCategoryPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.id) },
            { buf -> AdminRemoveCategoryPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
