/*
 * Carries one JSON text string from the server to the client. register adds the payload to the
 * server-to-client play registry before use.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class MenuConfigPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MenuConfigPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MenuConfigPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "cfg"))
        val CODEC: class_9139<class_2540, MenuConfigPayload> = class_9139.method_56438(
            { p: MenuConfigPayload, buf: class_2540 -> buf.method_10788(p.json, 1048576) },
            { buf: class_2540 -> MenuConfigPayload(buf.method_10800(1048576)) }
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
