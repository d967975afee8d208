/*
 * Sorts pairs by their second Double value in ascending order and ignores the first element
 * entirely.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MpStallDistanceComparator : Comparator<Pair<*, Double>> {
    override fun compare(a: Pair<*, Double>, b: Pair<*, Double>): Int =
        compareValues(a.second, b.second)
}
