/*
 * Wraps a JSON string that travels from server to client under the id fenrelor:admin_config. CODEC
 * writes the string as UTF-8 bytes and reads it back the same way, and register() adds the ID and
 * CODEC pair to Fabric's server-to-client play registry.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C — sends the current GTS config as JSON to the admin client. */
data class GtsAdminConfigPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GtsAdminConfigPayload> = ID

    companion object {
        val ID: class_8710.class_9154<GtsAdminConfigPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "admin_config"))
        /**
         * Both lambdas must use the same charset, because the text is carried as raw bytes: "é" is
         * written as two UTF-8 bytes and only decodes back to one character as UTF-8.
         */
        val CODEC: class_9139<class_2540, GtsAdminConfigPayload> = class_9139.method_56438(
            { p: GtsAdminConfigPayload, buf: class_2540 -> val b = p.json.toByteArray(Charsets.UTF_8); buf.method_10813(b) },
            { buf: class_2540 -> GtsAdminConfigPayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
