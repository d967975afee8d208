/*
 * Carries one JSON string from server to client for the rank menu. The codec writes and reads that
 * string as is, without parsing or checking it. register adds the ID and codec to the
 * server-to-client play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: carries the JSON data the client needs to open the rank menu screen */
data class OpenRankMenuPayload(val jsonData: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenRankMenuPayload> = ID

    companion object {
        /**
         * The path open_rank_menu is what separates this from the Select Battle payload, which has
         * the same shape.
         */
        val ID: class_8710.class_9154<OpenRankMenuPayload> = class_8710.class_9154(
            class_2960.method_60655("braralin", "open_rank_menu")
        )

        val CODEC: class_9139<class_2540, OpenRankMenuPayload> = class_9139.method_56438(
            { payload: OpenRankMenuPayload, buf: class_2540 -> buf.method_10814(payload.jsonData) },
            { buf: class_2540 -> OpenRankMenuPayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
