/*
 * Reports the outcome of a shop transaction to the client, giving whether it succeeded, a message
 * and the balance afterward, and defines the codec that sends it.
 */
package dev.lanvenix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class TransactionResultPayload(
    val success: Boolean,
    val message: String,
    val newBalance: Double
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<TransactionResultPayload> = ID

    companion object {
        val ID = class_8710.class_9154<TransactionResultPayload>(class_2960.method_60655("lanvenix", "tx_result"))

        val CODEC: class_9139<class_2540, TransactionResultPayload> = class_9139.method_56438<class_2540, TransactionResultPayload>(
            { p, b -> b.method_52964(p.success); b.method_10814(p.message); b.method_52940(p.newBalance) },
            { b -> TransactionResultPayload(b.readBoolean(), b.method_19772(), b.readDouble()) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
