/*
 * Orders search results cheapest-per-unit first: price divided by count, with a count below 1
 * treated as 1.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MpSearchUnitPriceComparator : Comparator<MpSearchDto> {
    override fun compare(a: MpSearchDto, b: MpSearchDto): Int =
        compareValues(a.price / maxOf(1, a.count), b.price / maxOf(1, b.count))
}
