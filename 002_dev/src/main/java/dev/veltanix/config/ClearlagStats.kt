/*
 * Records the last clear's counts and time; counters start at 0, nextClearInSeconds at -1.
 */
package dev.veltanix.config

class ClearlagStats {
    var lastClearAt: Long = 0L
    var lastItems: Int = 0
    var lastMobs: Int = 0
    var lastPokemon: Int = 0
    var nextClearInSeconds: Int = -1
}
