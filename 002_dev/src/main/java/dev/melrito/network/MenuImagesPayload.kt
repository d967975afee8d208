/*
 * Defines a server-to-client packet that carries a list of names, registered with Fabric's
 * play-phase payload registry under the "huataewmonmenu" namespace.
 */
package dev.melrito.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

data class MenuImagesPayload(val names: List<String>) : class_8710 {
    override fun method_56479() = ID
    companion object {
        val ID = class_8710.class_9154<MenuImagesPayload>(class_2960.method_60655("huataewmonmenu", "imgs"))
        /**
         * The list size is written as an int before the names so the decoder knows how many
         * strings to read; an empty list sends only a zero count.
         */
        val CODEC: class_9139<class_2540, MenuImagesPayload> = class_9139.method_56438(
            { p, buf -> buf.method_53002(p.names.size); p.names.forEach { buf.method_10814(it) } },
            { buf -> MenuImagesPayload((0 until buf.readInt()).map { buf.method_19772() }) }
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
