/*
 * Carries a JSON string from client to server under the id fenrelor:admin_save. CODEC turns the
 * string into UTF-8 bytes on write and rebuilds it on read, and register() adds the pair to
 * Fabric's client-to-server play registry.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S — admin sends the edited config as JSON back to the server. */
data class GtsAdminSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsAdminSavePayload> = ID

    companion object {
        val ID: class_8710.class_9154<GtsAdminSavePayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "admin_save"))
        /**
         * The text goes out through method_10813 as bytes rather than through method_10814 as in
         * GtsCancelPayload. The reader must therefore use method_10795 and decode with UTF-8, or
         * the JSON comes back garbled.
         */
        val CODEC: class_9139<class_2540, GtsAdminSavePayload> = class_9139.method_56438(
            { p: GtsAdminSavePayload, buf: class_2540 -> val b = p.json.toByteArray(Charsets.UTF_8); buf.method_10813(b) },
            { buf: class_2540 -> GtsAdminSavePayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
