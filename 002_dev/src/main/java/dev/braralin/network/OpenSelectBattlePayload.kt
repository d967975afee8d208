/*
 * Carries one JSON string from server to client for the Select Battle screen, with the same shape
 * as the rank menu payload. The codec passes the string through unparsed. register adds the ID and
 * codec to the server-to-client play registry.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: carries the JSON data the client needs to open the Select Battle screen */
data class OpenSelectBattlePayload(val jsonData: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenSelectBattlePayload> = ID

    companion object {
        /**
         * Only this ID tells the two JSON payloads apart on the wire, so it must stay distinct
         * from open_rank_menu.
         */
        val ID: class_8710.class_9154<OpenSelectBattlePayload> = class_8710.class_9154(
            class_2960.method_60655("braralin", "open_select_battle")
        )

        val CODEC: class_9139<class_2540, OpenSelectBattlePayload> = class_9139.method_56438(
            { payload: OpenSelectBattlePayload, buf: class_2540 -> buf.method_10814(payload.jsonData) },
            { buf: class_2540 -> OpenSelectBattlePayload(buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
