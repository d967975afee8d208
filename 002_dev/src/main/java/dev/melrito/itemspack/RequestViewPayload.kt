/*
 * Sends one pack identifier from client to server as a single string. Its ID, string codec and
 * client-to-server registration follow the same pattern as the other payload types.
 */
package dev.melrito.itemspack

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

// =============================================================================
// C2S：请求查看指定包
// =============================================================================
data class RequestViewPayload(val packId: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<RequestViewPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonitemspack", "req_view"))
        /**
         * packId is the only encoded field, and nothing here checks that it names an existing
         * pack.
         */
        val CODEC: class_9139<class_2540, RequestViewPayload> =
            stringCodec({ RequestViewPayload(it) }, { it.packId })

        fun register(): class_8710.class_9155<in class_9129, RequestViewPayload> =
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
    }
}
