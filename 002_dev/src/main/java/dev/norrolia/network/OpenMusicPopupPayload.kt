/*
 * Server-to-client signal telling the client to open the music popup; it carries no data, only its
 * "norrolia:open_popup" id.
 */
package dev.norrolia.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: สั่งไคลเอนต์เปิด popup เพลง */
class OpenMusicPopupPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenMusicPopupPayload> = ID

    companion object {
        val ID: class_8710.class_9154<OpenMusicPopupPayload> = class_8710.class_9154(id("open_popup"))
        /**
         * Nothing is written or read, so every decoded packet is a new empty instance.
         */
        val CODEC: class_9139<class_2540, OpenMusicPopupPayload> = class_9139.method_56438(
            { _, _ -> }, { OpenMusicPopupPayload() }
        )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
