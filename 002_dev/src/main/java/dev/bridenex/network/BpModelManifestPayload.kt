/*
 * Wraps the manifest JSON as a server-to-client payload; the companion pairs its ID with a codec,
 * and register() adds both to the server-to-client play registry.
 */
package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * server → client：模型清单，JSON 字符串以 UTF-8 字节数组传输。
 */
data class BpModelManifestPayload(val json: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<BpModelManifestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpModelManifestPayload> =
            class_8710.class_9154(id("model_manifest"))

        /**
         * Both directions name UTF-8 explicitly, so the text decodes the same regardless of either
         * side's default charset.
         */
        val CODEC: class_9139<class_2540, BpModelManifestPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> BpModelManifestPayload(String(buf.method_10795(), Charsets.UTF_8)) },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
