/*
 * A client-to-server payload that wraps one JSON action string. Every kind of edit shares this
 * single channel, and the JSON content tells them apart.
 */
package dev.melrito.itemspack

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * 统一编辑通道（C2S）。客户端通过单一 payload 发送 JSON 动作。
 *
 * Payload ID + StreamCodec + PayloadTypeRegistry 注册。
 */
data class PackEditPayload(val actionJson: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PackEditPayload> = ID
    companion object {
        val ID: class_8710.class_9154<PackEditPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonitemspack", "pack_edit"))
        /**
         * The codec goes through stringCodec, which is given the constructor for decoding and the
         * actionJson accessor for encoding.
         */
        val CODEC: class_9139<class_2540, PackEditPayload> =
            stringCodec({ it: String -> PackEditPayload(it) }, { it: PackEditPayload -> it.actionJson })
        fun register() = PayloadTypeRegistry.playC2S().register(ID, CODEC)
    }
}
