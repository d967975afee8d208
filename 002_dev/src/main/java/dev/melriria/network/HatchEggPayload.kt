/*
 * Defines a client-to-server message that carries one egg id string under the identifier
 * melriria:hatch. The companion keeps that identifier and a codec, and register() adds them to
 * Fabric's play-phase registry.
 */
package dev.melriria.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class HatchEggPayload(val eggId: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<HatchEggPayload> = ID

    companion object {

        private val ID: class_8710.class_9154<HatchEggPayload> = class_8710.class_9154(class_2960.method_60655("melriria", "hatch"))

        /**
         * Both sides handle only the eggId string, so that one value is the whole encoded form.
         */
        private val CODEC: class_9139<class_2540, HatchEggPayload> = class_9139.method_56438({ p: HatchEggPayload, buf: class_2540 ->
            buf.method_10814(p.eggId)
        }, { buf: class_2540 ->
            HatchEggPayload(buf.method_19772())
        })

        fun getID(): class_8710.class_9154<HatchEggPayload> = ID

        fun getCODEC(): class_9139<class_2540, HatchEggPayload> = CODEC

        fun register() {
            // playC2S registers it for the client-to-server direction, so the server receives it.
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
