/*
 * Carries the pack list and currency JSON strings plus an operator flag from server to client.
 * CODEC writes and reads the three fields in one fixed order, and register adds the type to
 * Fabric's play server-to-client payload registry.
 */
package dev.melrito.itemspack

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Server-to-client payload: the pack list and currencies as raw JSON strings, plus whether the player is an operator. */
data class PackListPayload(val packsJson: String, val currenciesJson: String, val isOp: Boolean) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PackListPayload> = ID
    companion object {
        val ID = class_8710.class_9154<PackListPayload>(class_2960.method_60655("huataewmonitemspack", "pack_list"))
        /**
         * The reader must take fields in the writer's order (packs, currencies, then the boolean),
         * passing each string the same limit used when writing it.
         */
        val CODEC: class_9139<class_2540, PackListPayload> = class_9139.method_56438<class_2540, PackListPayload>(
            { p, buf ->
                buf.method_10788(p.packsJson, 4_000_000)
                buf.method_10788(p.currenciesJson, 200_000)
                buf.method_52964(p.isOp)
            },
            { buf -> PackListPayload(buf.method_10800(4_000_000), buf.method_10800(200_000), buf.readBoolean()) })
        fun register(): class_8710.class_9155<in class_9129, PackListPayload> =
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
    }
}
