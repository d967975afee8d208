/*
 * Defines a signal-only payload whose codec writes and reads one boolean, ignoring its value, and
 * pairs it with its ID in Fabric's play-phase client-to-server registry.
 */
package dev.melrito.mail

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/* # C2S: 우편함 요청 */

data class RequestMailboxPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RequestMailboxPayload> = ID

    companion object {
        val ID: class_8710.class_9154<RequestMailboxPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmail", "req_mailbox"))

        // 내용 없는 신호: 항상 true 한 바이트를 쓰고, 읽을 때는 기본값으로 생성
        val CODEC: class_9139<class_2540, RequestMailboxPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                // The read boolean only consumes the written byte, so the receiver always gets
                // dummy set to true.
                RequestMailboxPayload()
            }
        )

        /**
         * Call once during setup, before any RequestMailboxPayload is sent.
         */
        fun register() = PayloadTypeRegistry.playC2S().register(ID, CODEC)
    }
}
