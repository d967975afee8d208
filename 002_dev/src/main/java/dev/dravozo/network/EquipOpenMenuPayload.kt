/*
 * The server tells the client to open a menu, carrying one small integer b packed into a single
 * byte.
 */
package dev.dravozo.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 服务端 → 客户端：让客户端打开菜单，[b] 以单字节发送。 */
data class EquipOpenMenuPayload(val b: Int = 0) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID = class_8710.class_9154<EquipOpenMenuPayload>(id("open_menu"))
        val CODEC: class_9139<class_2540, EquipOpenMenuPayload> = class_9139.method_56438(
            { p, buf -> buf.method_52997(p.b) },
            { buf -> EquipOpenMenuPayload(buf.readByte().toInt()) }
        )
        fun register() { PayloadTypeRegistry.playS2C().register(ID, CODEC) }
    }
}
