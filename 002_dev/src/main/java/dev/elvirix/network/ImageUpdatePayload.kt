/*
 * A client-to-server edit of an image, carrying its JSON and a transient flag. The codec writes
 * the JSON as UTF-8 bytes followed by one boolean, and the decoder reads them back in that order.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S：编辑图片 */
data class ImageUpdatePayload(
    val json: String,   // 图片 JSON
    val transient: Boolean
) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<ImageUpdatePayload> = class_8710.class_9154(id("update"))

        val CODEC: class_9139<class_2540, ImageUpdatePayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10813(p.json.toByteArray(Charsets.UTF_8))
                // The boolean goes after the JSON bytes. Kotlin evaluates constructor arguments
                // left to right, so the decoder's byte read runs before readBoolean and matches
                // this order; swapping either side would misread the packet.
                buf.method_52964(p.transient)
            },
            { buf ->
                ImageUpdatePayload(buf.method_10795().toString(Charsets.UTF_8), buf.readBoolean())
            }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<ImageUpdatePayload> = ID
}
