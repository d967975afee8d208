/*
 * Sends a list of strings from the server to the client. The codec writes the list size as an int
 * and then each string. The decoder reads that int and then exactly that many strings, so both
 * sides must keep this order. register must run before the payload is sent or received.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class HomesPayload(val homes: List<String>) : class_8710 {
    override fun method_56479(): class_8710.class_9154<HomesPayload> = ID

    companion object {
        val ID: class_8710.class_9154<HomesPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "homes"))
        val CODEC: class_9139<class_2540, HomesPayload> = class_9139.method_56438(
            { p: HomesPayload, buf: class_2540 ->
                buf.method_53002(p.homes.size)
                p.homes.forEach { buf.method_10814(it) }
            },
            { buf: class_2540 ->
                HomesPayload((0 until buf.readInt()).map { buf.method_19772() })
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
