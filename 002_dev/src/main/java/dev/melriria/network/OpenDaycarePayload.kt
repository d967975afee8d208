package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S packet: client requests the daycare screen be opened.
 *
 * The payload is a single boolean (always true); it carries no meaningful
 * data and only serves as the "open the daycare" signal.
 */
data class OpenDaycarePayload(val d: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenDaycarePayload> = ID

    companion object {
        val ID: class_8710.class_9154<OpenDaycarePayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "open"))

        val CODEC: class_9139<class_2540, OpenDaycarePayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_52964(true) },
                { it.readBoolean(); OpenDaycarePayload() },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
