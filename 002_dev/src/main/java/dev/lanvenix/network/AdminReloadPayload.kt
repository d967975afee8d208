/*
 * Carries an admin reload request from client to server, and register binds its ID and CODEC in
 * the client-to-server registry.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Admin: yêu cầu reload */
data class AdminReloadPayload(
    val d: Boolean = true,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminReloadPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminReloadPayload> =
            class_8710.class_9154(class_2960.method_60655("lanvenix", "admin_reload"))

        /**
         * The writer sends true whatever d holds, and the reader consumes that boolean before
         * returning a default instance, so each decoded payload has d = true.
         */
        val CODEC: class_9139<class_2540, AdminReloadPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); AdminReloadPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
