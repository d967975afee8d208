/*
 * A server-to-client signal telling the client to open the menu. It has no content, so its codec
 * writes and reads nothing and each decode yields a new empty instance; register it before the
 * server sends one.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C：通知客户端打开菜单（纯信号，无内容） */
class OpenImageMenuPayload : class_8710 {
    companion object {
        val ID: class_8710.class_9154<OpenImageMenuPayload> = class_8710.class_9154(id("open_menu"))

        val CODEC: class_9139<class_2540, OpenImageMenuPayload> = class_9139.method_56438(
            { _, _ -> },
            { _ -> OpenImageMenuPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<OpenImageMenuPayload> = ID
}
