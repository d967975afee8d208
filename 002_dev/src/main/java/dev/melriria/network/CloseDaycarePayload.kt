/*
 * Signals from client to server that the daycare view is closing, carrying no meaningful data.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class CloseDaycarePayload(val d: Boolean = true) : class_8710 {
    companion object {
        val ID: class_8710.class_9154<CloseDaycarePayload> =
            class_8710.class_9154(class_2960.method_60655("melriria", "close"))
        /**
         * Exactly one constant boolean, true, goes on the wire. The decoder reads and discards it
         * and builds a default instance, so d is true after decoding whatever value the sender
         * held.
         */
        val CODEC: class_9139<class_2540, CloseDaycarePayload> = class_9139.method_56438(
            { _, b -> b.method_52964(true) },
            { b -> b.readBoolean(); CloseDaycarePayload() }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
    override fun method_56479(): class_8710.class_9154<CloseDaycarePayload> = ID
}
