package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → client backpack visual for one player: the tier, whether it is [visible], its packed-int
 * [color] and the [model] id to render.
 *
 * Wire format: `String playerUuid`, `String tierId`, `boolean visible`, `int color`, `String model`.
 */
data class BpBackVisualPayload(
    val playerUuid: String,
    val tierId: String,
    val visible: Boolean,
    val color: Int,
    val model: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BpBackVisualPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpBackVisualPayload> =
            class_8710.class_9154(id("back_visual"))

        val CODEC: class_9139<class_2540, BpBackVisualPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.playerUuid)
                    buf.method_10814(p.tierId)
                    buf.method_52964(p.visible)
                    buf.method_53002(p.color)
                    buf.method_10814(p.model)
                },
                { buf ->
                    BpBackVisualPayload(
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.readBoolean(),
                        buf.readInt(),
                        buf.method_19772(),
                    )
                },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
