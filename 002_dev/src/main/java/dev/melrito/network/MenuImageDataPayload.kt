/*
 * Sends a named block of bytes from the server to the client. The encoder writes the name and then
 * the byte array. The decoder reads them back in that same order, so reordering either side would
 * misread the buffer. register must run before the payload is used.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class MenuImageDataPayload(val name: String, val bytes: ByteArray) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MenuImageDataPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MenuImageDataPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "img"))
        val CODEC: class_9139<class_2540, MenuImageDataPayload> = class_9139.method_56438(
            { p: MenuImageDataPayload, buf: class_2540 ->
                buf.method_10814(p.name)
                // The array goes out with a length prefix, which the reader uses to know how many
                // bytes to take.
                buf.method_10813(p.bytes)
            },
            { buf: class_2540 ->
                // Image data is capped at 8 MiB.
                MenuImageDataPayload(buf.method_19772(), buf.method_10803(8388608))
            }
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
