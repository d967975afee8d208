/*
 * The client asks the server to give one equipment item. CODEC writes set id, slot, item id, cmd
 * and SNBT in a fixed order and reads them back in that same order.
 */
package dev.dravozo.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** 客户端 → 服务端：请求给予一件装备（套装 id、槽位、物品 id、cmd 与 SNBT）。 */
data class EquipGiftPayload(
    val setId: String,
    val slot: String,
    val itemId: String,
    val cmd: Int,
    val snbt: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<EquipGiftPayload> = ID

    companion object {
        val ID = class_8710.class_9154<EquipGiftPayload>(id("gift"))
        val CODEC: class_9139<class_2540, EquipGiftPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.setId)
                buf.method_10814(p.slot)
                buf.method_10814(p.itemId)
                buf.method_53002(p.cmd)
                buf.method_10788(p.snbt, 1 shl 20)
            },
            { buf ->
                EquipGiftPayload(
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readInt(),
                    buf.method_10800(1 shl 20),
                )
            }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
