/*
 * Bundles three JSON strings that the server sends to the client under midarex:featured. CODEC
 * writes all three into one buffer in a fixed order and rebuilds the payload from it, and register
 * adds ID and CODEC to the server-to-client registry.
 */
package dev.midarex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client: featured JSON plus rate and scale JSON. */
data class BannerFeaturedPayload(
    val json: String,
    val ratesJson: String,
    val scalesJson: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BannerFeaturedPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BannerFeaturedPayload> =
            class_8710.class_9154(class_2960.method_60655("midarex", "featured"))
        /**
         * Reading is positional, so json, ratesJson and scalesJson must be in the same order on
         * both sides. Kotlin evaluates the three method_19772 calls left to right, which keeps
         * them lined up.
         */
        val CODEC: class_9139<class_2540, BannerFeaturedPayload> =
            class_9139.method_56438(
                { p, b ->
                    b.method_10814(p.json); b.method_10814(p.ratesJson); b.method_10814(p.scalesJson)
                },
                { b -> BannerFeaturedPayload(b.method_19772(), b.method_19772(), b.method_19772()) },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
