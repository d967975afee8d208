/*
 * Carries an admin config JSON string from client to server. register() adds ID and CODEC to
 * Fabric's client-to-server play registry, and it must run before this payload is sent.
 */
package dev.zentavik.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * C2S: upload admin config as JSON.
 */
data class PlaytimeAdminSavePayload(val json: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<PlaytimeAdminSavePayload> = ID

    companion object {
        val ID: class_8710.class_9154<PlaytimeAdminSavePayload> = class_8710.class_9154(id("admin_save"))

        /**
         * Kotlin's toByteArray() and String(bytes) both default to UTF-8, so non-ASCII characters
         * in the JSON survive the round trip unchanged.
         */
        val CODEC: class_9139<class_2540, PlaytimeAdminSavePayload> =
            class_9139.method_56438(
                { p, buf -> buf.method_10813(p.json.toByteArray()) },
                { buf -> PlaytimeAdminSavePayload(String(buf.method_10795())) },
            )

        fun register() {
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
