package dev.dralavex.config

/**
 * One season's number, name, start and end date strings, and reset flag.
 */
data class SeasonConfig(
    var number: Int = 1,
    var name: String = "",
    var startDate: String = "",
    var endDate: String = "",
    var hasReset: Boolean = false
)
