/*
 * Server-to-client reply holding a single JSON string with the legality result; register() adds it
 * to Fabric's server-to-client registry.
 */
package dev.solrovio.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** S2C: 合法性结果（JSON）。 */
data class BossLegalPayload(val json: String) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BossLegalPayload> = ID
    companion object {
        val ID: class_8710.class_9154<BossLegalPayload> = class_8710.class_9154(id("legal"))
        /**
         * json is the only field, and it is written and read with the same 1048576 argument, so
         * keep both sides in step if either changes.
         */
        val CODEC: class_9139<class_2540, BossLegalPayload> = class_9139.method_56438(
            { p, buf -> buf.method_10788(p.json, 1048576) },
            { buf -> BossLegalPayload(buf.method_10800(1048576)) },
        )
        fun register() {
            PayloadTypeRegistry.playS2C().register(ID, CODEC)
        }
    }
}
