/*
 * Sends a boss panel's id, name, SNBT icon and two flags from server to client as a play-phase
 * payload. CODEC writes the five fields in a fixed order, and the decoder reads them back in that
 * same order. register() must run before this payload is sent or received.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Envoyé du serveur vers le client pour afficher (ou mettre a jour) le panneau d'invitation
 * d'un boss : icone, nom, et etat d'inscription du joueur.
 */
data class BossPanelPayload(
    val bossId: String,
    val name: String,
    val iconSnbt: String,
    val joined: Boolean,
    val started: Boolean,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossPanelPayload> = ID

    companion object {
        val ID = class_8710.class_9154<BossPanelPayload>(id("panel"))

        val CODEC: class_9139<class_2540, BossPanelPayload> = class_9139.method_56438(
            { value, buf ->
                buf.method_10814(value.bossId)
                buf.method_10814(value.name)
                // Caps the icon string at 1 shl 20 = 1,048,576 in length; the decoder uses the
                // same bound, so both must change together.
                buf.method_10788(value.iconSnbt, 1 shl 20)
                buf.method_52964(value.joined)
                // The decoder must read fields in exactly this order, or values will be misread.
                buf.method_52964(value.started)
            },
            { buf ->
                BossPanelPayload(
                    bossId = buf.method_19772(),
                    name = buf.method_19772(),
                    iconSnbt = buf.method_10800(1 shl 20),
                    joined = buf.readBoolean(),
                    started = buf.readBoolean(),
                )
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
