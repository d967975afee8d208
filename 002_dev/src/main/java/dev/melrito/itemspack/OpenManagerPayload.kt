/*
 * A server-to-client signal with no meaningful data, told apart only by its type ID. register()
 * adds the ID and codec to the play-phase S2C registry.
 */
package dev.melrito.itemspack

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * 服务端通知客户端打开管理 GUI（S2C）。
 *
 * 自定义 CustomPacketPayload 需要 Type + StreamCodec，
 * 通过 PayloadTypeRegistry 注册。
 */
data class OpenManagerPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenManagerPayload> = ID
    companion object {
        val ID: class_8710.class_9154<OpenManagerPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonitemspack", "open_manager"))
        /**
         * The encoder always writes true, whatever dummy holds. The decoder reads that boolean and
         * discards it, so every decoded instance has dummy = true.
         */
        val CODEC: class_9139<class_2540, OpenManagerPayload> = class_9139.method_56438(
            { _: OpenManagerPayload, buf: class_2540 -> buf.method_52964(true) },
            { buf: class_2540 -> buf.readBoolean(); OpenManagerPayload() }
        )
        fun register() = PayloadTypeRegistry.playS2C().register(ID, CODEC)
    }
}
