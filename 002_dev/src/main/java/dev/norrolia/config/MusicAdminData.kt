/*
 * Groups dimension names, song metadata and playlist settings in one mutable object.
 */
package dev.norrolia.config

import java.util.ArrayList

class MusicAdminData {
    var dimensions: MutableList<String> = ArrayList()
    var songs: MutableList<SongMeta> = ArrayList()
    var config: MusicConfig = MusicConfig()
}
