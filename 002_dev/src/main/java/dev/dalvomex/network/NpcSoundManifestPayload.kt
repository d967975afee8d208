/*
 * Carries a sound manifest as JSON text from server to client. The codec sends the string as UTF-8
 * bytes and rebuilds it from those bytes on read, and register adds the ID and codec to the play
 * server-to-client registry.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * S2C payload: danh mục (manifest) các file âm thanh, dạng JSON mã hoá UTF-8.
 */
data class NpcSoundManifestPayload(
    val json: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcSoundManifestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<NpcSoundManifestPayload> =
            class_8710.class_9154(id("sound_manifest"))

        val CODEC: class_9139<class_2540, NpcSoundManifestPayload> = class_9139.method_56438(
            { p, buf ->
                val bytes = p.json.toByteArray(Charsets.UTF_8)
                buf.method_10813(bytes)
            },
            { buf -> NpcSoundManifestPayload(String(buf.method_10795(), Charsets.UTF_8)) },
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
