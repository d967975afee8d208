/*
 * A server-to-client play message that carries one reason string, sent under the gardaren close ID
 * and registered through register.
 */
package dev.gardaren.network

/**
 * reason defaults to empty but the encoder always writes it, so the decoder reads exactly one
 * string per message.
 */
data class TournamentClosePayload(val reason: String = "") : net.minecraft.class_8710 {

    override fun method_56479(): net.minecraft.class_8710.class_9154<TournamentClosePayload> = ID

    companion object {
        val ID: net.minecraft.class_8710.class_9154<TournamentClosePayload> =
                net.minecraft.class_8710.class_9154(
                        net.minecraft.class_2960.method_60655("gardaren", "close")
                )

        val CODEC: net.minecraft.class_9139<net.minecraft.class_2540, TournamentClosePayload> =
                net.minecraft.class_9139.method_56438(
                        { p, buf -> buf.method_10814(p.reason) },
                        { buf -> TournamentClosePayload(buf.method_19772()) }
                )

        fun register() {
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C()
                    .register(ID, CODEC)
        }
    }
}
