/*
 * Keeps the NPC screen's client-side navigation as one shared mutable singleton. It tracks which
 * NPC and edit tab are active, the dialogue page and choice, the quest, and the trade selection.
 */
package dev.dalvomex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** สถานะ navigation ของหน้าจอ NPC */
@Environment(EnvType.CLIENT)
object NpcNav {
    var npcId: String? = null
    var editTab: Int = 0
    // dialogue
    var dialogueOpen = false
    /**
     * A value of -1 means nothing is selected, and reset sets both indices back to -1.
     */
    var pageIndex = -1
    var choiceIndex = -1
    // quest
    var questId: String? = null
    var mainTab = 0
    // trade
    var tradeOpen = false
    var tradeIndex = -1
    var tradeToOutput = false

    // mainTab ไม่ถูกรีเซ็ต
    fun reset() {
        npcId = null; editTab = 0; dialogueOpen = false; pageIndex = -1; choiceIndex = -1
        questId = null
        tradeOpen = false; tradeIndex = -1; tradeToOutput = false
    }
}
