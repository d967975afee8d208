/*
 * Asks the server to open the playtime menu. The payload carries no data, so its codec writes
 * nothing and decodes to a new empty instance, and register() adds it to the client-to-server play
 * registry.
 */
package dev.zentavik.network

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

// ============================================================================
//  C2S payloads
// ============================================================================

/** Open the playtime menu. */
class ReqPlaytimeMenuPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<ReqPlaytimeMenuPayload> = ID
    companion object {
        val ID: class_8710.class_9154<ReqPlaytimeMenuPayload> =
            class_8710.class_9154<ReqPlaytimeMenuPayload>(id("req_menu"))
        /**
         * This is a plain class, not a data class, so equality between two decoded instances
         * compares identity and is always false for separate decodes.
         */
        val CODEC: class_9139<class_2540, ReqPlaytimeMenuPayload> =
            class_9139.method_56438(
                { _: ReqPlaytimeMenuPayload, _: class_2540 -> },
                { _: class_2540 -> ReqPlaytimeMenuPayload() }
            )

        fun register() {
            // 注册到 PayloadTypeRegistry，保证 payload 被网络系统识别
            PayloadTypeRegistry.playC2S().register(ID, CODEC)
        }
    }
}
