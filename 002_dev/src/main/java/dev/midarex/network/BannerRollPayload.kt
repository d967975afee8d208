/*
 * Carries one roll result (summon, tier id, shiny flag) from server to client. CODEC converts it
 * to buffer bytes and back. register adds the type under ID to Fabric's server-to-client registry.
 */
package dev.midarex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BannerRollPayload(
    val summon: String,
    val tierId: String,
    val shiny: Boolean,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BannerRollPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BannerRollPayload> =
            class_8710.class_9154(class_2960.method_60655("midarex", "roll"))

        /**
         * The decoder must read fields in the encoder's order: summon, tierId, then shiny.
         * Reordering either side breaks decoding.
         */
        val CODEC: class_9139<class_2540, BannerRollPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.summon)
                buf.method_10814(p.tierId)
                buf.method_52964(p.shiny)
            },
            { buf ->
                val id = buf.method_19772()
                val tier = buf.method_19772()
                val shiny = buf.readBoolean()
                BannerRollPayload(id, tier, shiny)
            },
        )

        /**
         * Run during startup, before any payload of this type is sent.
         */
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
