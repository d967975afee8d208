/*
 * Encodes a server-to-client snapshot of players, with the list size first and then each player as
 * a name string and a uuid string.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 在线玩家列表快照。 */
data class OnlinePlayersPayload(val players: List<OnlinePlayerInfo>) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<OnlinePlayersPayload>(class_2960.method_60655("huataewmonmenu", "online_players"))

        val CODEC: class_9139<class_2540, OnlinePlayersPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_53002(p.players.size)
                // The decoder reads the two strings in this same order and passes them by position
                // to OnlinePlayerInfo. Swapping the writes would therefore swap name and uuid
                // without any error.
                p.players.forEach { buf.method_10814(it.name); buf.method_10814(it.uuid) }
            },
            { buf ->
                OnlinePlayersPayload((0 until buf.readInt()).map {
                    OnlinePlayerInfo(buf.method_19772(), buf.method_19772())
                })
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
