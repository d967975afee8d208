/*
 * Carries a complete manifest, as one JSON string, from server to client during play. The codec
 * writes the string as UTF-8 bytes and decodes those bytes back with UTF-8, so non-ASCII text
 * survives the round trip; register must run before any send.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C：直接发送完整 manifest JSON 字符串 */
data class ImageManifestPayload(val json: String) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<ImageManifestPayload> = class_8710.class_9154(id("manifest"))

        val CODEC: class_9139<class_2540, ImageManifestPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> ImageManifestPayload(buf.method_10795().toString(Charsets.UTF_8)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }

    /**
     * Returns the shared ID, which ties each instance to the codec registered under it.
     */
    override fun method_56479(): class_8710.class_9154<ImageManifestPayload> = ID
}
