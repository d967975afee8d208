/*
 * Sends an action name plus optional JSON from the client to the server for admin panel requests.
 * The companion holds the ID and codec, and register() must run before the client sends one or the
 * server decodes one.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Admin panel: client-to-server operation request.
 * The admin panel sends this payload to request data or perform operations.
 */
data class AdminRequestPayload(
    val action: String,
    val jsonData: String = ""
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<AdminRequestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<AdminRequestPayload> =
            class_8710.class_9154<AdminRequestPayload>(
                net.minecraft.class_2960.method_60655("braralin", "admin_request")
            )

        val CODEC: class_9139<class_2540, AdminRequestPayload> =
            class_9139.method_56438(
                { p: AdminRequestPayload, buf: class_2540 ->
                    buf.method_10814(p.action)
                    // The decoder reads the two strings back in this same order, action first, so
                    // swapping these writes would swap the two fields on the server.
                    buf.method_10814(p.jsonData)
                },
                { buf: class_2540 -> AdminRequestPayload(buf.method_19772(), buf.method_19772()) }
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
