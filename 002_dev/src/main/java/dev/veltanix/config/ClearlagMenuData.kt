/*
 * Bundles the config, stats and a list of dimension names into one object.
 */
package dev.veltanix.config

class ClearlagMenuData {
    var config: ClearlagConfig = ClearlagConfig()
    var stats: ClearlagStats = ClearlagStats()
    var dimensions: MutableList<String> = ArrayList()
}
