package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Sent from server to client to show the daycare screen. */
data class ShowDaycareScreenPayload(val d: Boolean = true) : class_8710 {

    override fun method_56479(): class_8710.class_9154<ShowDaycareScreenPayload> = ID

    companion object {
        val ID: class_8710.class_9154<ShowDaycareScreenPayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "show"))

        // The flag on the wire is a fixed placeholder; decoding always yields the default payload.
        val CODEC: class_9139<class_2540, ShowDaycareScreenPayload> = class_9139.method_56438(
            { _, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                ShowDaycareScreenPayload()
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
