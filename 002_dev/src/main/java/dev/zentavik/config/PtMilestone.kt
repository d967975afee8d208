/*
 * Each new milestone gets a random UUID string id, a 30-minute threshold and no rewards.
 */
package dev.zentavik.config

import java.util.UUID

class PtMilestone {
    var id: String = UUID.randomUUID().toString()
    var minutes: Int = 30
    var rewards: MutableList<PtReward> = mutableListOf()
}
