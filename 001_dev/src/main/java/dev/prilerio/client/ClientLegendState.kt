/*
 * Holds the client's current legend config, replaces it from JSON text, and falls back to a
 * default config when parsing throws.
 */
package dev.prilerio.client

import dev.prilerio.LegendConfig
import dev.prilerio.LegendConfigManager

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** ฝั่ง client: config ปัจจุบัน (ถ้า parse JSON ไม่ได้จะใช้ค่าเริ่มต้น) */
@Environment(EnvType.CLIENT)
object ClientLegendState {
    /**
     * Volatile, so a config swapped in by load is visible to other threads.
     */
    @Volatile
    var config: LegendConfig = LegendConfig()

    fun load(json: String) {
        config = try {
            LegendConfigManager.fromJson(json)
        } catch (_: Exception) {
            // Any parse failure discards the previous config as well.
            LegendConfig()
        }
    }

    fun toJson(): String = LegendConfigManager.toJson(config)
}
