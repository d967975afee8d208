/*
 * Wraps one JSON string as a client-to-server payload under the id huataewmonmail:mail_action,
 * encoded with the shared strCodec, so the string is the only field sent.
 */
package dev.melrito.mail

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** mailbox player-actions client->server JSON. */
data class MailActionPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MailActionPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MailActionPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmail", "mail_action"))
        val CODEC: class_9139<class_2540, MailActionPayload> =
            strCodec({ MailActionPayload(it) }, { it.json })

        /**
         * Registers with Fabric's play C2S registry; MailPackets.registerCommon calls this once,
         * behind its done flag.
         */
        fun register(): class_8710.class_9155<in class_9129, MailActionPayload> =
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
    }
}
