/*
 * A server-to-client play message reporting two ready flags, this player's and the opponent's,
 * registered under ID with CODEC through register.
 */
package dev.braralin.network

data class SelectBattleUpdatePayload(
        val myReady       : Boolean,
        val opponentReady : Boolean
) : net.minecraft.class_8710 {

    override fun method_56479(): net.minecraft.class_8710.class_9154<SelectBattleUpdatePayload> = ID

    companion object {
        val ID: net.minecraft.class_8710.class_9154<SelectBattleUpdatePayload> =
                net.minecraft.class_8710.class_9154(
                        net.minecraft.class_2960.method_60655("braralin", "select_battle_update")
                )

        /**
         * The encoder writes myReady then opponentReady. Kotlin evaluates the decoder's
         * constructor arguments left to right, so the first boolean read lands in myReady and both
         * sides stay aligned.
         */
        val CODEC: net.minecraft.class_9139<net.minecraft.class_2540, SelectBattleUpdatePayload> =
                net.minecraft.class_9139.method_56438(
                        { p, buf -> buf.method_52964(p.myReady); buf.method_52964(p.opponentReady) },
                        { buf -> SelectBattleUpdatePayload(buf.readBoolean(), buf.readBoolean()) }
                )

        fun register() {
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C()
                    .register(ID, CODEC)
        }
    }
}
