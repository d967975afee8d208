/*
 * Client-to-server join request carrying one small integer, b, which defaults to 0; register()
 * must run before the payload is sent.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S: 加入请求。b 以单字节传输。 */
data class BossJoinPayload(val b: Int = 0) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossJoinPayload> = ID
    companion object {
        val ID: class_8710.class_9154<BossJoinPayload> = class_8710.class_9154(id("join"))
        /**
         * readByte yields a signed byte, so the decoded b always lies in -128..127; a b of 200
         * cannot arrive as 200.
         */
        val CODEC: class_9139<class_2540, BossJoinPayload> = class_9139.method_56438(
            { p, buf -> buf.method_52997(p.b) },
            { buf -> BossJoinPayload(buf.readByte().toInt()) },
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
