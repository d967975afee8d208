/*
 * Sends a single button id string from the client to the server, and that one string is the whole
 * payload body. register adds ID and CODEC to the client-to-server play registry, and this must
 * happen before any click is sent.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class MenuButtonClickPayload(val buttonId: String) : class_8710 {
    /**
     * Returns the shared ID, so every instance resolves to the codec registered under that id.
     */
    override fun method_56479(): class_8710.class_9154<MenuButtonClickPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MenuButtonClickPayload> = class_8710.class_9154(class_2960.method_60655("huataewmonmenu", "button_click"))
        val CODEC: class_9139<class_2540, MenuButtonClickPayload> = class_9139.method_56438(
            { p: MenuButtonClickPayload, buf: class_2540 -> buf.method_10814(p.buttonId) },
            { buf: class_2540 -> MenuButtonClickPayload(buf.method_19772()) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
