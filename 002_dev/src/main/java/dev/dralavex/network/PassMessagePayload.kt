/*
 * Sends one text message from server to client. The codec writes the message with the buffer's
 * string call and reads it back with the matching string read, and register() adds it to the
 * server-to-client play registry.
 */
package dev.dralavex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Сервер → клиент: текстовое сообщение игроку. */
data class PassMessagePayload(val message: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PassMessagePayload> = ID

    companion object {
        val ID: class_8710.class_9154<PassMessagePayload> =
            class_8710.class_9154(id("pass_message"))

        val CODEC: class_9139<class_2540, PassMessagePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.message) },
            { buf -> PassMessagePayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
