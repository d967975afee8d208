/*
 * Carries a client-to-server request made of an action string and up to two string arguments,
 * which default to empty when unused. The writer sends action, arg1 and arg2 in that order and the
 * reader consumes them in the same order, so the two lambdas must always change together.
 */
package dev.melrito.openpac

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class PartyActionPayload(
    val action: String,
    val arg1: String = "",
    val arg2: String = ""
) : class_8710 {
    companion object {
        val ID = class_8710.class_9154<PartyActionPayload>(class_2960.method_60655("huataewmonopenpac", "party_action"))

        val CODEC: class_9139<class_2540, PartyActionPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.action)
                buf.method_10814(p.arg1)
                buf.method_10814(p.arg2)
            },
            {
                val act = it.method_19772()
                val a1 = it.method_19772()
                val a2 = it.method_19772()
                PartyActionPayload(act, a1, a2)
            }
        )

        /**
         * Registered only in the client-to-server direction, matching where the request travels.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<PartyActionPayload> = ID
}
