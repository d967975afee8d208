/*
 * Sends two ints, count and threshold, from server to client under midarex:pity. CODEC encodes
 * them, and register registers them for server-to-client play.
 */
package dev.midarex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client: record count + pity threshold. */
data class BannerPityPayload(val count: Int, val threshold: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BannerPityPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BannerPityPayload> =
            class_8710.class_9154(class_2960.method_60655("midarex", "pity"))
        /**
         * Each int is written with method_10804 and read with method_10816, count first and
         * threshold second. Constructor arguments evaluate left to right, so the first value read
         * becomes count.
         */
        val CODEC: class_9139<class_2540, BannerPityPayload> =
            class_9139.method_56438(
                { p, b ->
                    b.method_10804(p.count); b.method_10804(p.threshold)
                },
                { b -> BannerPityPayload(b.method_10816(), b.method_10816()) },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
