/*
 * Carries a single battleId string from server to client, encoded by a writer/reader lambda pair
 * and registered against ID in the server-to-client play registry.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

data class BossBattleMarkPayload(val battleId: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossBattleMarkPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BossBattleMarkPayload> = class_8710.class_9154(id("battle_mark"))
        /**
         * The writer emits only battleId and the reader rebuilds the payload from one read, so
         * adding a field means extending both lambdas in matching order.
         */
        val CODEC: class_9139<class_2540, BossBattleMarkPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.battleId) },
            { buf -> BossBattleMarkPayload(buf.method_19772()) }
        )

        /**
         * Pairs ID with CODEC in the server-to-client registry, the only direction this type is
         * registered for.
         */
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
