/*
 * Carries warp economy settings from client to server as two costs, a tax percentage, a default
 * limit and a delay in seconds; the codec writes the five values in sequence, the decoder rebuilds
 * them by position, and register binds both in Fabric's play client-to-server registry.
 */
package dev.melrito.playerwarp

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client → Server : warp economy config values.
 */
data class AdminConfigPayload(
    val createCost: Double,
    val useCost: Double,
    val taxPercent: Double,
    val defaultLimit: Int,
    val warpDelaySeconds: Int
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<AdminConfigPayload> = ID
    companion object {
        val ID = class_8710.class_9154<AdminConfigPayload>(class_2960.method_60655("huataewmonplayerwarp", "admin_config"))
        /**
         * Write and read order must match exactly: createCost, useCost, taxPercent, then
         * defaultLimit and warpDelaySeconds, or every later value shifts. No range checks happen
         * here, so negative costs decode as sent.
         */
        val CODEC: class_9139<class_2540, AdminConfigPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_52940(p.createCost); buf.method_52940(p.useCost)
                buf.method_52940(p.taxPercent); buf.method_53002(p.defaultLimit)
                buf.method_53002(p.warpDelaySeconds)
            },
            { buf -> AdminConfigPayload(
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readInt(), buf.readInt()
            ) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
