/*
 * One trade offer that pairs input and output entry lists, with a label, an enabled flag and an
 * optional permission.
 */
package dev.dalvomex.config

import java.util.UUID

/** ตัวเลือกแลก 1 คู่ */
class NpcTrade {
    /**
     * A random UUID string is drawn per new instance.
     */
    var id: String = UUID.randomUUID().toString()
    var label: String = "แลกของ"
    var permission: String = ""        // ว่าง = ทุกคน
    var enabled: Boolean = true
    var inputs: MutableList<NpcTradeEntry> = mutableListOf()
    var outputs: MutableList<NpcTradeEntry> = mutableListOf()
}
