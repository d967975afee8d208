/*
 * Wraps a mutable list of TopChunkEntry rows; a new instance starts empty.
 */
package dev.veltanix.config

class TopChunksData {
    var entries: MutableList<TopChunkEntry> = ArrayList()
}
