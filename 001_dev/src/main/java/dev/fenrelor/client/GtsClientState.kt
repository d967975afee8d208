/*
 * Keeps client-side GUI state in one shared object: shown listings, expired listings, party slots,
 * currency symbol and an admin flag, all publicly settable; clear() puts every field back to its
 * initial default.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsListingInfo
import dev.fenrelor.network.GtsPartySlot
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * สถานะฝั่ง client ของ GUI
 */
@Environment(EnvType.CLIENT)
object GtsClientState {

    /** รายการ listing ที่แสดงอยู่ใน GUI */
    var listings: List<GtsListingInfo> = emptyList()

    /** สัญลักษณ์สกุลเงิน เช่น "฿" */
    var currencySymbol: String = "$"

    /** รายการที่หมดอายุ */
    var expiredListings: List<GtsListingInfo> = emptyList()

    /** สล็อตปาร์ตี้ */
    var partySlots: List<GtsPartySlot> = emptyList()

    /** ผู้เล่นเป็นแอดมิน */
    var isAdmin: Boolean = false

    /** รีเซ็ตสถานะทั้งหมดเป็นค่าเริ่มต้น */
    fun clear() {
        listings = emptyList()
        expiredListings = emptyList()
        // Repeats the field's "$" initializer, so changing one default means changing both to keep
        // clear() and startup state identical.
        currencySymbol = "$"
        partySlots = emptyList()
        isAdmin = false
    }
}
