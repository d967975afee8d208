package dev.melrito.mail

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/* # S2C: 클라이언트가 메일 GUI를 열어야 할 때 서버가 신호 */

data class OpenMailboxPayload(val dummy: Boolean = true) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenMailboxPayload> = ID

    companion object {
        val ID: class_8710.class_9154<OpenMailboxPayload> =
            class_8710.class_9154(class_2960.method_60655("huataewmonmail", "open_mailbox"))

        // 내용 없는 신호: 항상 true 한 바이트를 쓰고, 읽을 때는 기본값으로 생성
        val CODEC: class_9139<class_2540, OpenMailboxPayload> = class_9139.method_56438(
            { payload, buf -> buf.method_52964(true) },
            { buf ->
                buf.readBoolean()
                OpenMailboxPayload()
            }
        )

        fun register() = PayloadTypeRegistry.playS2C().register(ID, CODEC)
    }
}
