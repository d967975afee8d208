/*
 * Per-chunk entity tally: a total plus item, mob, Pokémon and other counts.
 */
package dev.veltanix.config

class TopChunkEntry {
    var dimension: String = ""
    var chunkX: Int = 0
    var chunkZ: Int = 0
    var total: Int = 0
    var items: Int = 0
    var mobs: Int = 0
    var pokemon: Int = 0
    var other: Int = 0
}
