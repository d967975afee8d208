/*
 * A client-to-server play message naming an action plus optional JSON text, registered with Fabric
 * under the gardaren action ID.
 */
package dev.gardaren.network

/**
 * jsonData defaults to empty yet is still written, so every message holds exactly two strings.
 */
data class TournamentActionPayload(
        val action   : String,
        val jsonData : String = ""
) : net.minecraft.class_8710 {

    override fun method_56479(): net.minecraft.class_8710.class_9154<TournamentActionPayload> = ID

    companion object {
        val ID: net.minecraft.class_8710.class_9154<TournamentActionPayload> =
                net.minecraft.class_8710.class_9154(
                        net.minecraft.class_2960.method_60655("gardaren", "action")
                )

        /**
         * Kotlin evaluates the decoder's arguments left to right, so the first string read becomes
         * action and the second jsonData, mirroring the write order.
         */
        val CODEC: net.minecraft.class_9139<net.minecraft.class_2540, TournamentActionPayload> =
                net.minecraft.class_9139.method_56438(
                        { p, buf ->
                            buf.method_10814(p.action)
                            buf.method_10814(p.jsonData)
                        },
                        { buf ->
                            TournamentActionPayload(buf.method_19772(), buf.method_19772())
                        }
                )

        fun register() {
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S()
                    .register(ID, CODEC)
        }
    }
}
