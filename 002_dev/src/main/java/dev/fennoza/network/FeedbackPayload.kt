/*
 * Server-to-client message carrying a success flag and a text. The companion pairs its type ID
 * with a codec, and register() adds both to the S2C play registry when
 * PasturePackets.registerCommon runs.
 */
package dev.fennoza.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class FeedbackPayload(val success: Boolean, val message: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<FeedbackPayload> =
            class_8710.class_9154(class_2960.method_60655("fennoza", "feedback"))
        /**
         * The decoder reads the boolean and then the string, in the same order the encoder writes
         * them, so changing one side alone misaligns the buffer.
         */
        val CODEC: class_9139<class_2540, FeedbackPayload> = class_9139.method_56438(
            { v: FeedbackPayload, buf: class_2540 -> buf.method_52964(v.success); buf.method_10814(v.message) },
            { buf: class_2540 -> FeedbackPayload(buf.readBoolean(), buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
