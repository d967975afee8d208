/*
 * Carries a JSON manifest string from server to client as a play-phase payload, and its register()
 * adds it to Fabric's server-to-client registry under the id "norrolia:manifest".
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: เซิร์ฟเวอร์ส่ง manifest (JSON) ให้ไคลเอนต์ */
data class MusicManifestPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MusicManifestPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MusicManifestPayload> = class_8710.class_9154(id("manifest"))
        /**
         * Writes the string as UTF-8 bytes and decodes them with the same charset, so non-ASCII
         * text such as Thai survives the round trip.
         */
        val CODEC: class_9139<class_2540, MusicManifestPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10813(p.json.toByteArray(Charsets.UTF_8)) },
            { buf -> MusicManifestPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
