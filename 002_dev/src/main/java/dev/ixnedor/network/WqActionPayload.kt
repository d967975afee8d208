/*
 * Defines the client-to-server action payload: an action name plus one string argument, encoded by
 * CODEC and registered under ID.
 */
package dev.ixnedor.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S request to perform an action with a single string argument.
 */
data class WqActionPayload(val action: String, val arg: String) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID: class_8710.class_9154<WqActionPayload> =
            class_8710.class_9154(class_2960.method_60655("ixnedor", "action"))

        /**
         * The encoder writes action then arg, and the decoder's left-to-right reads fill action
         * first, so both sides must keep this field order.
         */
        val CODEC: class_9139<class_2540, WqActionPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.action); buf.method_10814(p.arg) },
            { buf -> WqActionPayload(buf.method_19772(), buf.method_19772()) }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
