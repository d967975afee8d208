/*
 * Carries an opponent's name and UUID text from server to client. The ID names the channel, and
 * the codec writes opponentName then opponentUuid and reads them back in that order. register must
 * run before this payload is sent or received.
 */
package dev.braralin.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: tells the player a match was found and who they're up against */
data class MatchFoundPayload(val opponentName: String, val opponentUuid: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MatchFoundPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MatchFoundPayload> = class_8710.class_9154(
            class_2960.method_60655("braralin", "match_found")
        )

        val CODEC: class_9139<class_2540, MatchFoundPayload> = class_9139.method_56438(
            { payload: MatchFoundPayload, buf: class_2540 ->
                buf.method_10814(payload.opponentName)
                // Both fields are strings, so reordering only one lambda would still decode but
                // would silently swap the name and the UUID.
                buf.method_10814(payload.opponentUuid)
            },
            { buf: class_2540 ->
                MatchFoundPayload(
                    buf.method_19772(),
                    buf.method_19772()
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
