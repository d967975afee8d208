/*
 * Pairs a song metadata list with a playlist configuration, both starting empty.
 */
package dev.norrolia.config

import java.util.ArrayList

class MusicManifest {
    var songs: MutableList<SongMeta> = ArrayList()
    var config: MusicConfig = MusicConfig()
}
