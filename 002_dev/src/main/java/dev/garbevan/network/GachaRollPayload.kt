/*
 * Carries one gacha roll result from server to client, with the final item NBT as text plus the
 * species, shiny flag and duration the animation needs. register() adds ID and CODEC to Fabric's
 * server-to-client play registry, which has to happen before this payload is sent.
 */
package dev.garbevan.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * 서버가 클라이언트에 롤 결과를 보낸다. 확정된 아이템 NBT와 함께 애니메이션에 쓸
 * [species], [shiny], [durationMs]를 담는다.
 */
data class GachaRollPayload(
    val gachaId: String,
    val type: String,
    val itemNbt: String,
    val species: String,
    val shiny: Boolean,
    val durationMs: Int
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<GachaRollPayload> = ID

    companion object {
        private val ID = class_8710.class_9154<GachaRollPayload>(id("roll"))

        /**
         * Writer and reader go through the fields in one fixed order, so changing the order or a
         * field on one side only shifts every later read.
         */
        private val CODEC: class_9139<class_2540, GachaRollPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_10814(value.gachaId)
                buf.method_10814(value.type)
                // The 1048576 bound here matches the one the reader passes, so change both
                // together.
                buf.method_10788(value.itemNbt, 1048576)
                buf.method_10814(value.species)
                buf.method_52964(value.shiny)
                buf.method_10804(value.durationMs)
            },
            { buf ->
                GachaRollPayload(
                    gachaId = buf.method_19772(),
                    type = buf.method_19772(),
                    itemNbt = buf.method_10800(1048576),
                    species = buf.method_19772(),
                    shiny = buf.readBoolean(),
                    durationMs = buf.method_10816()
                )
            }
        )

        fun getID(): class_8710.class_9154<GachaRollPayload> = ID
        fun getCODEC(): class_9139<class_2540, GachaRollPayload> = CODEC

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
