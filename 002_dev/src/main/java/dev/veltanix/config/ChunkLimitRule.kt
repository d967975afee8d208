/*
 * Holds one per-chunk cap: an item id and its allowed count, default 5.
 */
package dev.veltanix.config

class ChunkLimitRule {
    var itemId: String = ""
    var limit: Int = 5
}
