package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** รับคู่ (group?, button?) — เรียงตาม sortOrder ของ group หรือของ button ถ้า group==null */
@Environment(EnvType.CLIENT)
class MenuEntrySortOrderComparator : Comparator<Pair<EGroup?, EButton?>> {
    override fun compare(a: Pair<EGroup?, EButton?>, b: Pair<EGroup?, EButton?>): Int {
        // At least one side of the pair must be non-null. If both are null, !! throws
        // NullPointerException.
        val sa = a.first?.sortOrder ?: a.second!!.sortOrder
        val sb = b.first?.sortOrder ?: b.second!!.sortOrder
        return compareValues(sa, sb)
    }
}
