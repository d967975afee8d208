/*
 * One block of stat bonuses, stored per tier in EquipSet; EffectiveStats.fold merges many of them
 * into one total.
 */
package dev.dravozo.config

class StatBlock {
    var shinyAdd: Double = 0.0
    var catchAdd: Double = 0.0
    var natureChance: Double = 0.0
    var nature: String = ""
    var ivFloors: MutableMap<String, Int> = mutableMapOf() // stat id -> IV floor
    var evBattleAdd: Int = 0
    var expMult: Double = 0.0
    var friendshipMult: Double = 0.0
    var berryYieldAdd: Double = 0.0
    var apricornYieldAdd: Double = 0.0
    var fishingLuck: Double = 0.0
    var speedAdd: Double = 0.0
}
