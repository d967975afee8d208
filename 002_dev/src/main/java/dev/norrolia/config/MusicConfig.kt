/*
 * Maps dimension keys to playlists in insertion order, plus one battle playlist.
 */
package dev.norrolia.config

import java.util.LinkedHashMap

class MusicConfig {
    var dimensionPlaylists: MutableMap<String, MusicPlaylist> = LinkedHashMap()
    var battlePlaylist: MusicPlaylist = MusicPlaylist()
}
