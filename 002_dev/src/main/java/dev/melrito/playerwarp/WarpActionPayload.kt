/*
 * Defines a client-to-server packet that carries a warp action name and two string arguments,
 * which default to empty strings. Every instance shares the companion's ID, and the codec writes
 * and reads the three fields in a fixed order. register() pairs ID with CODEC in Fabric's payload
 * registry.
 */
package dev.melrito.playerwarp

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class WarpActionPayload(
    val action: String,
    val arg1: String = "",
    val arg2: String = ""
) : class_8710 {
    /**
     * Every warp action uses this one shared ID, whatever its action or arguments.
     */
    override fun method_56479(): class_8710.class_9154<WarpActionPayload> = ID

    companion object {
        val ID: class_8710.class_9154<WarpActionPayload> = class_8710.class_9154(
            class_2960.method_60655("huataewmonplayerwarp", "warp_action")
        )

        // Wire format: action, arg1, arg2 as consecutive strings
        val CODEC: class_9139<class_2540, WarpActionPayload> =
            class_9139.method_56438<class_2540, WarpActionPayload>(
                { p, buf ->
                    buf.method_10814(p.action)
                    // Unused arguments are still written as strings, so the reader can always take
                    // exactly three, in this same order.
                    buf.method_10814(p.arg1)
                    buf.method_10814(p.arg2)
                },
                { buf ->
                    WarpActionPayload(
                        buf.method_19772(),
                        buf.method_19772(),
                        buf.method_19772()
                    )
                }
            )

        // Registers the payload type for client-to-server play packets
        fun register() {
            // Only the client-to-server direction is registered here.
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
