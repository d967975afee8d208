/*
 * Pairs one choice's label with the list of actions it triggers.
 */
package dev.dalvomex.config

/** ตัวเลือกบนประโยค */
class NpcChoice {
    var label: String = "ตกลง"
    var actions: MutableList<NpcAction> = mutableListOf()
}
