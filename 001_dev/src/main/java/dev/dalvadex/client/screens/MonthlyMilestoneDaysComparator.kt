package dev.dalvadex.client.screens

import dev.dalvadex.config.MonthlyMilestone
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

// Orders monthly milestones by the number of days they require, ascending.
@Environment(EnvType.CLIENT)
class MonthlyMilestoneDaysComparator<T> : Comparator<T> {
    /**
     * Both elements must be MonthlyMilestone, or the cast throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        (a as MonthlyMilestone).daysRequired.compareTo((b as MonthlyMilestone).daysRequired)
}
