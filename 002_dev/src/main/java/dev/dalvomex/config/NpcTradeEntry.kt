/*
 * One entry on either side of a trade, where kind picks the item, money or Pokémon field group and
 * the other fields stay at their defaults.
 */
package dev.dalvomex.config

/** รายการในฝั่งแลก (อินพุต หรือ เอาท์พุต) */
class NpcTradeEntry {
    /**
     * Holds one of the Kind constants as plain text, and nothing here checks it.
     */
    var kind: String = Kind.ITEM
    // ITEM
    var itemSnbt: String = ""
    var count: Int = 1
    // MONEY
    var amount: Double = 0.0
    // POKEMON
    var pokemonSnbt: String = ""
    var iconSnbt: String = ""
    var species: String = ""
    var form: String = ""
    var level: Int = 1
    var shiny: Boolean = false
    var hiddenAbility: Boolean = false
    var perfectIvs: Int = 0
    var unbreed: Boolean = false
    var display: String = ""          // override ชื่อที่โชว์

    object Kind {
        const val ITEM = "ITEM"
        const val MONEY = "MONEY"
        const val POKEMON = "POKEMON"
    }
}
