/*
 * Defines a server-to-client message holding a success flag and a text message. The companion
 * keeps one shared identifier and one codec, and register() hands that pair to Fabric's play-phase
 * payload registry.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class FeedbackPayload(
    val success: Boolean,
    val message: String
) : class_8710 {

    /**
     * Every instance returns the same companion ID, melriria:feedback.
     */
    override fun method_56479(): class_8710.class_9154<FeedbackPayload> = ID

    companion object {

        private val ID: class_8710.class_9154<FeedbackPayload> = class_8710.class_9154(class_2960.method_60655("melriria", "feedback"))

        /**
         * The reader takes the boolean before the string, in the order the writer puts them;
         * swapping either side would misread the buffer.
         */
        private val CODEC: class_9139<class_2540, FeedbackPayload> = class_9139.method_56438({ p: FeedbackPayload, buf: class_2540 ->
            buf.method_52964(p.success)
            buf.method_10814(p.message)
        }, { buf: class_2540 ->
            FeedbackPayload(buf.readBoolean(), buf.method_19772())
        })

        fun getID(): class_8710.class_9154<FeedbackPayload> = ID

        fun getCODEC(): class_9139<class_2540, FeedbackPayload> = CODEC

        fun register() {
            // playS2C registers it for the server-to-client direction during play.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
