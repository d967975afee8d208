package dev.prilerio

/**
 * Root of legends.json.
 *
 * @param intervalMinMinutes minimum wait between bosses (minutes)
 * @param intervalMaxMinutes maximum wait between bosses (minutes)
 * @param chancePercent      spawn chance in percent
 * @param protectMinutes     minutes of protection after a boss spawns
 * @param bossLevel          level of the spawned boss
 * @param minPerfectIvs      number of perfect IVs the boss gets
 * @param maxActiveBosses    cap of simultaneously active bosses
 * @param minOnlinePlayers   players that must be online
 * @param entries            per-species availability rules
 */
data class LegendConfig(
    var intervalMinMinutes: Int     = 45,
    var intervalMaxMinutes: Int     = 85,
    var chancePercent: Int          = 10,
    var protectMinutes: Int         = 5,
    var bossLevel: Int              = 70,
    var minPerfectIvs: Int          = 3,
    var maxActiveBosses: Int        = 0,
    var minOnlinePlayers: Int       = 1,
    var entries: MutableList<LegendEntry> = DefaultLegends.build()
)
