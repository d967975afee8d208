/*
 * Sends a season number, a player rank and a JSON reward list from server to client during play.
 * ID names the message, CODEC converts it to and from a buffer, and register binds the two in
 * Fabric's server-to-client registry before any such message travels.
 */
package dev.braralin.network

data class SeasonRewardClaimPayload(
    val seasonNumber: Int,
    val playerRank:   Int,
    val jsonRewards:  String
) : net.minecraft.class_8710 {

    override fun method_56479(): net.minecraft.class_8710.class_9154<SeasonRewardClaimPayload> = ID

    companion object {
        val ID: net.minecraft.class_8710.class_9154<SeasonRewardClaimPayload> =
            net.minecraft.class_8710.class_9154(
                net.minecraft.class_2960.method_60655("braralin", "season_reward_claim")
            )

        val CODEC: net.minecraft.class_9139<net.minecraft.class_2540, SeasonRewardClaimPayload> =
            net.minecraft.class_9139.method_56438(
                { p, buf ->
                    buf.method_53002(p.seasonNumber)
                    buf.method_53002(p.playerRank)
                    buf.method_10814(p.jsonRewards)
                },
                { buf ->
                    val seasonNumber = buf.readInt()
                    val playerRank   = buf.readInt()
                    val jsonRewards  = buf.method_19772()
                    SeasonRewardClaimPayload(seasonNumber, playerRank, jsonRewards)
                }
            )

        fun register() {
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C()
                .register(ID, CODEC)
        }
    }
}
