/*
 * Sends the menu layout from the server to the client: a title, three layout integers and a list
 * of groups. The codec writes the fields in declaration order and hands each group to the
 * writeGroup and readGroup buffer extensions.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class MenuSyncPayload(
    val menuTitle: String,
    val buttonsPerRow: Int,
    val groupsPerRow: Int,
    val maxRows: Int,
    val groups: List<GroupPacket>
) : class_8710 {
    override fun method_56479() = ID

    companion object {
        val ID = class_8710.class_9154<MenuSyncPayload>(class_2960.method_60655("huataewmonmenu", "menu_sync"))

        val CODEC: class_9139<class_2540, MenuSyncPayload> = class_9139.method_56438(
            { p, buf ->
                buf.method_10814(p.menuTitle)
                buf.method_53002(p.buttonsPerRow); buf.method_53002(p.groupsPerRow); buf.method_53002(p.maxRows)
                buf.method_53002(p.groups.size)
                p.groups.forEach { buf.writeGroup(it) }
            },
            { buf ->
                MenuSyncPayload(buf.method_19772(), buf.readInt(), buf.readInt(), buf.readInt(), (0 until buf.readInt()).map { buf.readGroup() })
            }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
