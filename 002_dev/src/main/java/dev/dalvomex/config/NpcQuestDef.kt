/*
 * A quest definition with ordered steps and a reward list, all mutable after construction.
 */
package dev.dalvomex.config

import dev.zentavik.config.PtReward
import java.util.UUID

/** คำอธิบายเควส */
class NpcQuestDef {
    /**
     * Each new instance draws a fresh random UUID string, so default-built quests get distinct
     * ids.
     */
    var id: String = UUID.randomUUID().toString()
    var name: String = "เควสใหม่"
    var steps: MutableList<NpcQuestStep> = mutableListOf()
    var rewards: MutableList<PtReward> = mutableListOf()
    var repeatDaily: Boolean = false   // ทำซ้ำได้รายวัน
}
