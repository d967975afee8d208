package dev.dravozo.config

/**
 * Every field has a default, so a bare instance targets "head".
 */
class SetPiece {
    /** Worn slot key this piece belongs to. */
    var slot: String = "head"
    var matcher: ItemMatcher = ItemMatcher()
    var stats: StatBlock = StatBlock()
}
