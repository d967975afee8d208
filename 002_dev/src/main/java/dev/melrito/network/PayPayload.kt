/*
 * Carries a client-to-server pay request. The codec writes the target name and then the amount as
 * a double, and the reader takes them back in the same order. register() adds it to the
 * client-to-server payload registry.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C→S payload: the client asks to pay [amount] to the player named [targetName].
 */
data class PayPayload(val targetName: String, val amount: Double) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PayPayload> = ID

    companion object {
        val ID = class_8710.class_9154<PayPayload>(class_2960.method_60655("huataewmonmenu", "pay"))

        val CODEC: class_9139<class_2540, PayPayload> = class_9139.method_56438<class_2540, PayPayload>(
            { p, buf -> buf.method_10814(p.targetName); buf.method_52940(p.amount) },
            { buf -> PayPayload(buf.method_19772(), buf.readDouble()) }
        )

        /**
         * Uses the client-to-server registry, unlike OpenMenuPayload, which registers
         * server-to-client.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
