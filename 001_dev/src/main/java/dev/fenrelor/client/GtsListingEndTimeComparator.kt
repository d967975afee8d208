/*
 * Orders GtsListingInfo values by ascending endTime, with zero or negative times mapped to
 * Long.MAX_VALUE; for example, end times 500, 0 and 200 sort as 200, 500, 0.
 */
package dev.fenrelor.client

import dev.fenrelor.network.GtsListingInfo
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class GtsListingEndTimeComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        // Listings without an end time sort last
        val at = (a as GtsListingInfo).endTime.let { if (it > 0L) it else Long.MAX_VALUE }
        val bt = (b as GtsListingInfo).endTime.let { if (it > 0L) it else Long.MAX_VALUE }
        return compareValues(at, bt)
    }
}
