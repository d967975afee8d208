/*
 * Carries one pack's JSON text from server to client in a single string field. The companion pairs
 * the huataewmonitemspack:pack_view identifier with a string codec. register must run before this
 * payload is sent so that Fabric can encode it.
 */
package dev.melrito.itemspack

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

// =============================================================================
// S2C：推送单个物资包详细内容（JSON 全量）
// =============================================================================
data class PackViewPayload(val packJson: String) : class_8710 {
    /**
     * Every instance returns the shared companion ID.
     */
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<PackViewPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonitemspack", "pack_view"))
        /**
         * stringCodec gets a builder that wraps a string in a payload, and the packJson getter.
         */
        val CODEC: class_9139<class_2540, PackViewPayload> =
            stringCodec({ PackViewPayload(it) }, { it.packJson })

        fun register(): class_8710.class_9155<in class_9129, PackViewPayload> =
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
    }
}
