/*
 * A client-to-server request to teleport the player to the placement named by placementId. Unlike
 * the JSON payloads, the ID travels through the buffer's String write and read pair rather than as
 * raw UTF-8 bytes.
 */
package dev.elvirix.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** C2S：请求将玩家传送到某个图片 placement */
data class ImageTeleportPayload(val placementId: String) : class_8710 {

    companion object {
        val ID: class_8710.class_9154<ImageTeleportPayload> = class_8710.class_9154(id("teleport"))

        val CODEC: class_9139<class_2540, ImageTeleportPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10814(p.placementId) },
            { buf -> ImageTeleportPayload(buf.method_19772()) }
        )

        /**
         * Registered for the client-to-server play direction, matching where the request comes
         * from.
         */
        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }

    override fun method_56479(): class_8710.class_9154<ImageTeleportPayload> = ID
}
