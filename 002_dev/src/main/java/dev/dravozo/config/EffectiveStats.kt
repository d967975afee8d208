/*
 * Merges StatBlock values into one running total. Most numeric bonuses are summed, IV floors keep
 * the highest value per stat, and the nature comes from whichever block offered the highest
 * chance.
 */
package dev.dravozo.config

/** Stats folded from all worn set pieces and the set tier bonuses they reach. */
class EffectiveStats {
    var shinyAdd: Double = 0.0;       var catchAdd: Double = 0.0
    var natureChance: Double = 0.0;   var nature: String = ""   // highest-chance wins
    val ivFloors = mutableMapOf<String, Int>()                  // per-stat MAX
    var evBattleAdd: Int = 0
    var expMult: Double = 0.0;        var friendshipMult: Double = 0.0
    var berryYieldAdd: Double = 0.0;  var apricornYieldAdd: Double = 0.0
    var fishingLuck: Double = 0.0;    var speedAdd: Double = 0.0

    fun fold(b: StatBlock) {
        shinyAdd += b.shinyAdd; catchAdd += b.catchAdd
        // The strict greater-than means that on a tie the earlier block keeps its nature, and a
        // block with chance 0 never sets one.
        if (b.natureChance > natureChance) { natureChance = b.natureChance; nature = b.nature }
        // For example, floors {hp:10} and then {hp:5, atk:20} give {hp:10, atk:20}, since a
        // missing stat counts as 0.
        for ((k, v) in b.ivFloors) ivFloors[k] = maxOf(ivFloors[k] ?: 0, v)
        evBattleAdd += b.evBattleAdd; expMult += b.expMult; friendshipMult += b.friendshipMult
        berryYieldAdd += b.berryYieldAdd; apricornYieldAdd += b.apricornYieldAdd
        fishingLuck += b.fishingLuck; speedAdd += b.speedAdd
    }

    /**
     * Leaves out nature because it changes only when natureChance rises above 0.
     */
    val isNeutral: Boolean
        get() = shinyAdd == 0.0 && catchAdd == 0.0 && natureChance == 0.0 && ivFloors.isEmpty() &&
            evBattleAdd == 0 && expMult == 0.0 && friendshipMult == 0.0 &&
            berryYieldAdd == 0.0 && apricornYieldAdd == 0.0 && fishingLuck == 0.0 && speedAdd == 0.0
}
