/*
 * Song record of hash, name and size, defaulting to empty and zero.
 */
package dev.norrolia.config

class SongMeta {
    var hash: String = ""
    var name: String = ""
    var size: Long = 0
}
