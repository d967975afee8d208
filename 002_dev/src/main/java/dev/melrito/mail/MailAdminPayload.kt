/*
 * Wraps one JSON string as a server-to-client payload under the id huataewmonmail:admin_data, with
 * the same strCodec encoding as MailActionPayload.
 */
package dev.melrito.mail

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** admin data server->client JSON. */
data class MailAdminPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<MailAdminPayload> = ID

    companion object {
        val ID: class_8710.class_9154<MailAdminPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmail", "admin_data"))
        val CODEC: class_9139<class_2540, MailAdminPayload> =
            strCodec({ MailAdminPayload(it) }, { it.json })

        /**
         * Registers with playS2C instead of playC2S, so this type is only for the server-to-client
         * direction.
         */
        fun register(): class_8710.class_9155<in class_9129, MailAdminPayload> =
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
    }
}
