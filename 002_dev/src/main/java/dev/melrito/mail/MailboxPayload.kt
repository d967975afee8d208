/*
 * Wraps a JSON string as a server-to-client payload for opening the mailbox.
 */
package dev.melrito.mail

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 打开邮箱，下发邮件列表 + 附件预览 */
data class MailboxPayload(val json: String) : class_8710 {
    companion object {
        /**
         * A fixed identifier under namespace huataewmonmail, path mailbox, shared by every
         * instance.
         */
        val ID = class_8710.class_9154<MailboxPayload>(class_2960.method_60655("huataewmonmail", "mailbox"))
        /**
         * Built from the constructor and the json getter.
         */
        val CODEC: class_9139<class_2540, MailboxPayload> =
            strCodec({ MailboxPayload(it) }, { it.json })
        /**
         * Registers ID with CODEC for server-to-client play payloads through Fabric's registry.
         */
        fun register() = PayloadTypeRegistry.playS2C().register(ID, CODEC)
    }
    /**
     * Returns the shared ID, which ties each instance to the codec registered under it.
     */
    override fun method_56479() = ID
}
