/*
 * Sends a boss card from server to client as three strings: bossId, name and rewardsJson. The
 * writer lambda emits them in that order, and the reader fills the constructor positionally from
 * three reads in the same order.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Server -> client boss card with rewards JSON. */
data class BossCardPayload(val bossId: String, val name: String, val rewardsJson: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossCardPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BossCardPayload> = class_8710.class_9154(id("card"))
        /**
         * Reorder writes without reordering reads and fields would silently swap. The rewardsJson
         * bound, 1024 * 1024 (1,048,576), appears on both sides and must stay equal.
         */
        val CODEC: class_9139<class_2540, BossCardPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.bossId); buf.method_10814(p.name); buf.method_10788(p.rewardsJson, 1024 * 1024) },
            { buf -> BossCardPayload(buf.method_19772(), buf.method_19772(), buf.method_10800(1024 * 1024)) }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
