/*
 * Sends one new or changed placement, as its whole JSON, from server to client. It is encoded
 * exactly like the manifest payload but under its own ID, so a receiver can tell a
 * single-placement update apart from a full manifest.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C：广播单个新建/变更的 Placement（整个 JSON） */
data class ImagePlacementUpdatePayload(val json: String) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<ImagePlacementUpdatePayload> = class_8710.class_9154(id("placement_update"))

        /**
         * Both directions use UTF-8, so a string encoded here decodes to the same text.
         */
        val CODEC: class_9139<class_2540, ImagePlacementUpdatePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> ImagePlacementUpdatePayload(buf.method_10795().toString(Charsets.UTF_8)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<ImagePlacementUpdatePayload> = ID
}
