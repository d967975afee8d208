/*
 * Top-level holder for NPC definitions and quest definitions, both starting empty.
 */
package dev.dalvomex.config

/** config รวมทั้งเซิร์ฟเวอร์ */
class NpcConfig {
    var npcs: MutableList<NpcDef> = mutableListOf()
    var quests: MutableList<NpcQuestDef> = mutableListOf()
}
