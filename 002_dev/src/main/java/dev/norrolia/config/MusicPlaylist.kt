/*
 * Song identifiers with a volume defaulting to 1.0 and shuffle on.
 */
package dev.norrolia.config

import java.util.ArrayList

class MusicPlaylist {
    var songs: MutableList<String> = ArrayList()
    var volume: Double = 1.0
    var shuffle: Boolean = true
}
