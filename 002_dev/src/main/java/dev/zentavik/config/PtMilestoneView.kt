/*
 * Mirrors PtMilestone's id, minutes and rewards, adding completed and claimed flags that start
 * false.
 */
package dev.zentavik.config

class PtMilestoneView {
    var id: String = ""
    var minutes: Int = 0
    var rewards: MutableList<PtReward> = mutableListOf()
    var completed: Boolean = false
    var claimed: Boolean = false
}
