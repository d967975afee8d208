/*
 * A client-to-server signal asking the server to rescan the image directory; it carries no fields.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S：请求重新扫描图片目录 */
class ImageRescanPayload : class_8710 {
    companion object {
        val ID: class_8710.class_9154<ImageRescanPayload> = class_8710.class_9154(id("rescan"))

        /**
         * Neither lambda touches the buffer: encoding writes nothing and decoding builds a fresh
         * instance, so the packet body is empty.
         */
        val CODEC: class_9139<class_2540, ImageRescanPayload> = class_9139.method_56438(
            { _, _ -> },
            { _ -> ImageRescanPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<ImageRescanPayload> = ID
}
