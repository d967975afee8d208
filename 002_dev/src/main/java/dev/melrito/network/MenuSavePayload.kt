/*
 * Defines a packet holding one string that is registered only for the client-to-server direction.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 客户端发往服务端的菜单配置 JSON。 */
data class MenuSavePayload(val json: String) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID = class_8710.class_9154<MenuSavePayload>(class_2960.method_60655("huataewmonmenu", "save_cfg"))
        /**
         * The writer and the reader use the same 1048576 length cap. Changing one cap without the
         * other can make the reader reject strings that the writer accepted.
         */
        val CODEC: class_9139<class_2540, MenuSavePayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1048576) },
            { buf -> MenuSavePayload(buf.method_10800(1048576)) }
        )
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
