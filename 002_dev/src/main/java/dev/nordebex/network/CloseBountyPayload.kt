/*
 * Defines the client-to-server close message, its identifier and a wire codec; register() must run
 * before the payload can be sent or received.
 */
package dev.nordebex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: Player closed the bounty screen. */
data class CloseBountyPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<CloseBountyPayload> = ID

    companion object {
        val ID: class_8710.class_9154<CloseBountyPayload> = class_8710.class_9154(id("close_bounty"))

        /**
         * Writes a single true boolean and discards it on read, so dummy is never transmitted and
         * decoding always yields dummy = true.
         */
        val CODEC: class_9139<class_2540, CloseBountyPayload> = class_9139.method_56438<class_2540, CloseBountyPayload>(
            { _, buf -> buf.method_52964(true) },
            { buf -> buf.readBoolean(); CloseBountyPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
