/*
 * A client-to-server request to open the pass that carries no real data. register() places it in
 * the client-to-server play registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Клиент → сервер: «открой пропуск». */
data class RequestOpenPassPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestOpenPassPayload> = ID

    companion object {
        val ID: class_8710.class_9154<RequestOpenPassPayload> = class_8710.class_9154(id("request_open_pass"))

        val CODEC: class_9139<class_2540, RequestOpenPassPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); RequestOpenPassPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
