/*
 * Carries one JSON string from the server to the client for the admin panel. register() adds the
 * ID and codec to the server-to-client play registry and must run before any instance is sent or
 * decoded.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Admin panel: data sync.
 * Server → Client.
 */
data class AdminDataSyncPayload(
    val jsonData: String
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<AdminDataSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminDataSyncPayload> =
            class_8710.class_9154<AdminDataSyncPayload>(
                net.minecraft.class_2960.method_60655("braralin", "admin_data_sync")
            )

        /**
         * The encoder and decoder each handle only jsonData, so adding a field means changing both
         * lambdas in the same order.
         */
        val CODEC: class_9139<class_2540, AdminDataSyncPayload> =
            class_9139.method_56438(
                { p: AdminDataSyncPayload, buf: class_2540 -> buf.method_10814(p.jsonData) },
                { buf: class_2540 -> AdminDataSyncPayload(buf.method_19772()) }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
