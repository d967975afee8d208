package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S: client yêu cầu Server gửi một chunk của file âm thanh,
 * bắt đầu từ vị trí byte [offset].
 */
data class NpcSoundReqPayload(
    val hash: String,
    val offset: Long,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcSoundReqPayload> = ID

    companion object {
        val ID: class_8710.class_9154<NpcSoundReqPayload> =
            class_8710.class_9154(id("sound_req"))

        val CODEC: class_9139<class_2540, NpcSoundReqPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.hash)
                buf.method_52974(p.offset)
            },
            { buf -> NpcSoundReqPayload(buf.method_19772(), buf.readLong()) },
        )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
