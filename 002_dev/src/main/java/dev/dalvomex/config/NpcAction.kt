/*
 * Configures one NPC action: type selects its kind from the constants in Type, and each extra
 * field's trailing note names the type it belongs to.
 */
package dev.dalvomex.config

import dev.zentavik.config.PtReward

/** action ที่ทำเมื่อผู้เล่นเลือกตัวเลือก */
class NpcAction {
    /**
     * An action that never sets type keeps CLOSE.
     */
    var type: String = Type.CLOSE
    var menu: String = ""      // OPEN_MENU
    var command: String = ""   // COMMAND
    var teleport: NpcPos? = null // TELEPORT
    /** รางวัล */
    var rewards: MutableList<PtReward> = mutableListOf()
    var page: Int = 0           // GOTO_PAGE
    var questId: String = ""    // QUEST / START_TOUR

    object Type {
        const val OPEN_MENU = "OPEN_MENU"
        const val COMMAND = "COMMAND"
        const val TELEPORT = "TELEPORT"
        const val GIVE_DAILY = "GIVE_DAILY"
        const val GOTO_PAGE = "GOTO_PAGE"
        const val QUEST = "QUEST"
        const val START_TOUR = "START_TOUR"
        const val TRADE = "TRADE"
        const val CLOSE = "CLOSE"
    }
}
