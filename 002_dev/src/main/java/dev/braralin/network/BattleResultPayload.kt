/*
 * Reports a finished PVP match to one client: both player names, a draw flag, and that receiver's
 * own point change, tier and point total. The codec writes and reads the fields in constructor
 * order, and register() must add it to the server-to-client play registry before any result is
 * sent.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → Client: PVP 对战结算通知。
 * 告诉双方谁赢谁输，以及各自的积分变化。
 */
data class BattleResultPayload(
    val winnerName: String,
    val loserName: String,
    val isDraw: Boolean,         // 平局
    val myPointChange: Int,      // 你的积分变化（正=加分，负=扣分）
    val myNewTier: Int,
    val myNewPoints: Int
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<BattleResultPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BattleResultPayload> =
            class_8710.class_9154<BattleResultPayload>(
                net.minecraft.class_2960.method_60655("braralin", "battle_result")
            )

        val CODEC: class_9139<class_2540, BattleResultPayload> =
            class_9139.method_56438(
                { p: BattleResultPayload, buf ->
                    buf.method_10814(p.winnerName)
                    buf.method_10814(p.loserName)
                    // The flag sits between the names and the ints, and the decoder's readBoolean
                    // must stay at this same position.
                    buf.method_52964(p.isDraw)
                    buf.method_53002(p.myPointChange)
                    buf.method_53002(p.myNewTier)
                    // The decoder reads these three back with readInt in the same order. A change
                    // of -15 arrives as -15 only while the write and read positions match, and
                    // reordering would hand the client its tier as its points.
                    buf.method_53002(p.myNewPoints)
                },
                { buf: class_2540 -> BattleResultPayload(
                    buf.method_19772(), buf.method_19772(),
                    buf.readBoolean(),
                    buf.readInt(), buf.readInt(), buf.readInt()
                ) }
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
