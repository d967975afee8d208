/*
 * Holds one log entry for the client and maps its type to a colour through tone and to a formatted
 * sentence through line.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MpLogDto(
    val time: Long,
    val type: String,
    val player: String,
    val other: String,
    val shop: String,
    val display: String,
    val count: Int,
    val price: Double,
    val dest: String
) {
    /**
     * Colours are ARGB with full alpha, and any type other than the four named ones falls to the
     * last case.
     */
    fun tone(): Int = when (type) {
        "BUY" -> 0xFF4A9EFF.toInt()
        "SELL" -> 0xFF3FB950.toInt()
        "REMOVE" -> 0xFFE1A04D.toInt()
        "CLOSE" -> 0xFFB05CD6.toInt()
        else -> 0xFFC0303E.toInt()
    }

    /**
     * Unknown types take the final branch here as in tone, so a new type needs a case in both
     * methods.
     */
    fun line(): String = when (type) {
        "BUY"   -> "§f$player §7ซื้อจากร้าน §f$shop"
        "SELL"  -> "§f$player §7ขายให้ §f$other"
        "REMOVE" -> "§f$player §7เก็บของออกจากร้าน"
        "CLOSE" -> "§f$player §7เก็บร้าน §f$shop"
        else -> "§f$player §7ร้านหมดอายุ §f$shop"
    }
}
