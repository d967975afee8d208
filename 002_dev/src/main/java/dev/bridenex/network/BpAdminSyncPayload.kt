package dev.bridenex.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Server → client admin data. [kind] discriminates the shape of the [json] body so one packet type
 * can carry several kinds of data.
 *
 * Wire format: `String kind`, `byte[] json` (UTF-8).
 */
data class BpAdminSyncPayload(val kind: String, val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BpAdminSyncPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BpAdminSyncPayload> =
            class_8710.class_9154(id("admin_sync"))

        val CODEC: class_9139<class_2540, BpAdminSyncPayload> =
            class_9139.method_56438(
                { p, buf ->
                    buf.method_10814(p.kind)
                    val bytes = p.json.toByteArray(Charsets.UTF_8)
                    buf.method_10813(bytes)
                },
                { buf ->
                    val kind = buf.method_19772()
                    val raw = buf.method_10795()
                    BpAdminSyncPayload(kind, String(raw, Charsets.UTF_8))
                },
            )

        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
