/*
 * Builds the server-to-client snapshot that a warp screen needs: the warp entries, the viewer's op
 * flag, balance, warp count and limit, currency symbol, and the cost and limit settings. The
 * companion builds the payload id and a codec whose encoder and decoder walk the same fields in
 * the same order. Each list is sent as a count followed by its items. register() records the id
 * and codec pair for server-to-client play traffic.
 */
package dev.melrito.playerwarp

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * サーバー → クライアント
 * ワープリスト・金額・設定情報をまとめて送信
 * op フラグもここに含める
 */
data class WarpListPayload(
    val warps: List<WarpEntry>,
    val isOp: Boolean,
    val balance: Double,
    val currentCount: Int,
    val maxLimit: Int,
    val currencySymbol: String,
    val config: WarpConfigData,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<WarpListPayload> = ID

    companion object {
        private val ID: class_8710.class_9154<WarpListPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonplayerwarp", "warp_list"))

        /**
         * The encoder and decoder must stay in step. Adding, removing or reordering a field on one
         * side and not the other shifts every later read.
         */
        private val CODEC: class_9139<class_2540, WarpListPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_53002(p.warps.size)
                // Each entry writes seven fields, and the decoder rebuilds WarpEntry by reading
                // them back in this order.
                p.warps.forEach { w ->
                    buf.method_10814(w.id)
                    buf.method_10814(w.name)
                    buf.method_10814(w.ownerUuid)
                    buf.method_10814(w.ownerName)
                    buf.method_10814(w.type)
                    buf.method_10814(w.category)
                    buf.method_52974(w.createdAt)
                }
                buf.method_52964(p.isOp)
                buf.method_52940(p.balance)
                buf.method_53002(p.currentCount)
                buf.method_53002(p.maxLimit)
                buf.method_10814(p.currencySymbol)
                // config
                buf.method_52940(p.config.createCost)
                buf.method_52940(p.config.useCost)
                buf.method_52940(p.config.taxPercent)
                buf.method_53002(p.config.defaultLimit)
                buf.method_53002(p.config.warpDelaySeconds)
                // The tier count goes first so the decoder knows how many permission and limit
                // pairs follow. An empty list sends only a zero.
                buf.method_53002(p.config.tiers.size)
                p.config.tiers.forEach { t ->
                    buf.method_10814(t.permission)
                    buf.method_53002(t.limit)
                }
            },
            { buf ->
                val warpCount = buf.readInt()
                // A count of zero or below gives an empty list. Otherwise each pass reads one
                // entry.
                val warps = (0 until warpCount).map {
                    WarpEntry(
                        id        = buf.method_19772(),
                        name      = buf.method_19772(),
                        ownerUuid = buf.method_19772(),
                        ownerName = buf.method_19772(),
                        type      = buf.method_19772(),
                        category  = buf.method_19772(),
                        createdAt = buf.readLong(),
                    )
                }
                // These values follow the warp list in the encoder's order: op flag, balance,
                // current count, limit, symbol.
                val isOp       = buf.readBoolean()
                val balance    = buf.readDouble()
                val currentCnt = buf.readInt()
                val maxLimit   = buf.readInt()
                val symbol     = buf.method_19772()
                // config
                val createCost   = buf.readDouble()
                val useCost      = buf.readDouble()
                val taxPercent   = buf.readDouble()
                val defaultLimit = buf.readInt()
                val delay        = buf.readInt()
                val tierCount    = buf.readInt()
                val tiers = (0 until tierCount).map {
                    WarpLimitTier(buf.method_19772(), buf.readInt())
                }
                // The config is rebuilt by position, so the reads above must match
                // WarpConfigData's constructor order.
                WarpListPayload(
                    warps, isOp, balance, currentCnt, maxLimit, symbol,
                    WarpConfigData(createCost, useCost, taxPercent, defaultLimit, delay, tiers)
                )
            }
        )

        fun getID(): class_8710.class_9154<WarpListPayload> = ID
        fun getCODEC(): class_9139<class_2540, WarpListPayload> = CODEC

        /**
         * Ties the id to the codec in the play-phase server-to-client registry.
         * WarpPackets.registerAll calls this.
         */
        fun register() {
            PayloadTypeRegistry.playS2C().register(getID(), getCODEC())
        }
    }
}
