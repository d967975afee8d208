/*
 * Sends history and pity data as two JSON strings from server to client under midarex:menu_data.
 * CODEC encodes them in order, and register adds ID and CODEC to the server-to-client play
 * registry.
 */
package dev.midarex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client: summon history and pity counts as JSON strings. */
data class BannerMenuDataPayload(
    val historyJson: String,
    val pityJson: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BannerMenuDataPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BannerMenuDataPayload> =
            class_8710.class_9154(class_2960.method_60655("midarex", "menu_data"))
        /**
         * historyJson is written first and pityJson second. The reader takes them in that same
         * order, so reordering only the writes would swap the two fields.
         */
        val CODEC: class_9139<class_2540, BannerMenuDataPayload> =
            class_9139.method_56438(
                { p, b ->
                    b.method_10814(p.historyJson)
                    b.method_10814(p.pityJson)
                },
                { b -> BannerMenuDataPayload(b.method_19772(), b.method_19772()) },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
