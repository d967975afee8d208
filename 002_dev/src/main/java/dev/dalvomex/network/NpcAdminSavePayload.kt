/*
 * Carries one JSON string from client to server, using the same UTF-8 byte-array encoding as the
 * admin data payload but registered for the client-to-server direction.
 */
package dev.dalvomex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client -> server : save edits from the admin panel (JSON). */
data class NpcAdminSavePayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NpcAdminSavePayload> = ID
    companion object {
        /**
         * This ID key differs from the admin data one, which keeps the two JSON payloads apart
         * even though their codecs are identical.
         */
        val ID: class_8710.class_9154<NpcAdminSavePayload> = class_8710.class_9154(id("admin_save"))
        val CODEC: class_9139<class_2540, NpcAdminSavePayload> = class_9139.method_56438(
            { p, buf -> val b = p.json.toByteArray(Charsets.UTF_8); buf.method_10813(b) },
            { buf -> NpcAdminSavePayload(String(buf.method_10795(), Charsets.UTF_8)) }
        )
        fun register() { PayloadTypeRegistry.playC2S().register(ID, CODEC) }
    }
}
