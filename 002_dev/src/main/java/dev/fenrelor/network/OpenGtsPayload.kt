/*
 * Tells a client to open the GTS screen; the packet has no body, so its id fenrelor:open is the
 * whole message.
 */
package dev.fenrelor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: สั่งเปิด GTS UI บน client */
class OpenGtsPayload : class_8710 {

    companion object {
        val ID: class_8710.class_9154<OpenGtsPayload> =
            class_8710.class_9154(class_2960.method_60655("fenrelor", "open"))

        /**
         * Writes nothing and creates a fresh instance on read, since the class holds no state.
         */
        val CODEC: class_9139<class_2540, OpenGtsPayload> = class_9139.method_56438(
            { _, _ -> },
            { _ -> OpenGtsPayload() }
        )

        fun register() {
            // Registered only for the server-to-client direction.
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<OpenGtsPayload> = ID
}
