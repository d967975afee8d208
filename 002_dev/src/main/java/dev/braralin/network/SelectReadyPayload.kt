/*
 * A client-to-server play message carrying one ready flag. register adds ID and CODEC to Fabric's
 * client-to-server registry so the server can decode it.
 */
package dev.braralin.network

data class SelectReadyPayload(val ready: Boolean) : net.minecraft.class_8710 {

    override fun method_56479(): net.minecraft.class_8710.class_9154<SelectReadyPayload> = ID

    companion object {
        val ID: net.minecraft.class_8710.class_9154<SelectReadyPayload> =
                net.minecraft.class_8710.class_9154(
                        net.minecraft.class_2960.method_60655("braralin", "select_ready")
                )

        /**
         * The codec writes and reads a single boolean, so the message body is just that flag.
         */
        val CODEC: net.minecraft.class_9139<net.minecraft.class_2540, SelectReadyPayload> =
                net.minecraft.class_9139.method_56438(
                        { p, buf -> buf.method_52964(p.ready) },
                        { buf -> SelectReadyPayload(buf.readBoolean()) }
                )

        fun register() {
            net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S()
                    .register(ID, CODEC)
        }
    }
}
