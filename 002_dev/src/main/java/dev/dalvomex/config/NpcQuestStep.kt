/*
 * One quest step, where type selects which field group below applies and the other fields keep
 * their defaults.
 */
package dev.dalvomex.config

/** ขั้นตอนเควส */
class NpcQuestStep {
    /**
     * Holds one of the Type constants as plain text, and nothing here rejects other strings.
     */
    var type: String = Type.TALK_NPC
    // TALK_NPC
    var npcId: String = ""
    // REACH_AREA
    var corner1: NpcPos? = null
    var corner2: NpcPos? = null
    // BRING_ITEM
    var itemSnbt: String = ""
    var itemCount: Int = 1
    var itemName: String = ""
    var description: String = ""

    /**
     * These are string constants rather than an enum, so type is stored and compared as text.
     */
    object Type {
        const val TALK_NPC = "TALK_NPC"
        const val REACH_AREA = "REACH_AREA"
        const val BRING_ITEM = "BRING_ITEM"
    }
}
