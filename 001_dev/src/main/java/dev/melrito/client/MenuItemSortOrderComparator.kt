/*
 * Orders elements by GroupDetailScreen.MenuItem.sortOrder; any element that is not a MenuItem
 * throws ClassCastException.
 */
package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MenuItemSortOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // compareValues places a null sortOrder before any non-null value.
        return compareValues((a as GroupDetailScreen.MenuItem).sortOrder, (b as GroupDetailScreen.MenuItem).sortOrder)
    }
}
