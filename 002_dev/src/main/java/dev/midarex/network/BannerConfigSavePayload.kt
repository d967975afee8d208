/*
 * Wraps one JSON string that the client sends to the server under the id midarex:cfg_save. CODEC
 * turns that string into buffer data and back, and register adds ID with CODEC to the
 * client-to-server play registry.
 */
package dev.midarex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client -> server: banner config JSON to save. */
data class BannerConfigSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BannerConfigSavePayload> = ID

    companion object {
        val ID: class_8710.class_9154<BannerConfigSavePayload> =
            class_8710.class_9154(class_2960.method_60655("midarex", "cfg_save"))
        /**
         * One string each way: the writer uses method_10814 and the reader uses method_19772.
         */
        val CODEC: class_9139<class_2540, BannerConfigSavePayload> =
            class_9139.method_56438(
                { p, b -> b.method_10814(p.json) },
                { b -> BannerConfigSavePayload(b.method_19772()) },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
