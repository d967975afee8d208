/*
 * Models a client-to-server request that carries no real data; only the fact that it was sent
 * matters. The codec puts one placeholder boolean on the wire. register adds the type to Fabric's
 * client-to-server play registry and must run before use.
 */
package dev.melrito.itemspack

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

// =============================================================================
// C2S：请求管理员面板数据（无参数）
// =============================================================================
data class RequestManagerPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479() = ID

    /**
     * Decoding always returns the default instance, so a dummy value of false set by the sender
     * never reaches the receiver.
     */
    companion object {
        val ID: class_8710.class_9154<RequestManagerPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonitemspack", "req_manager"))

        // 占位字段：总是写入 true，读取后丢弃
        val CODEC: class_9139<class_2540, RequestManagerPayload> =
            class_9139.method_56438(
                { _: RequestManagerPayload, buf: class_2540 -> buf.method_52964(true) },
                { buf: class_2540 -> buf.readBoolean(); RequestManagerPayload() })

        fun register(): class_8710.class_9155<in class_9129, RequestManagerPayload> =
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
    }
}
