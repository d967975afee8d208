/*
 * Config record for one equipment set, holding its pieces, stat blocks keyed by tier number, and
 * notification and aura display settings.
 */
package dev.dravozo.config

class EquipSet {
    var id: String = ""; var display: String = "New Set"
    var pieces: MutableList<SetPiece> = mutableListOf()
    var tiers: MutableMap<Int, StatBlock> = mutableMapOf()
    var notify: Boolean = true; var sound: String = "minecraft:entity.player.levelup"
    var aura: Boolean = false; var particle: String = "minecraft:happy_villager"; var glowColor: String = ""
}
