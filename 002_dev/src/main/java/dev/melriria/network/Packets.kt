/*
 * Extension functions on class_2540 that write and read string-to-int maps, nest packets and egg
 * packets as flat sequences of fields. Each read function takes fields in exactly the order its
 * write partner emits them. writeNest and readNest delegate the two IV maps to writeStrMap and
 * readStrMap. A field added, removed or reordered on only one side shifts every later field, so it
 * is misread.
 */
package dev.melriria.network

import net.minecraft.class_2540

/**
 * Writes the entry count first, then each key followed by its value; an empty map writes only a
 * count of 0.
 */
fun class_2540.writeStrMap(map: Map<String, Int>) {
    method_53002(map.size)
    for ((k, v) in map) { method_10814(k); method_53002(v) }
}

/**
 * Reads the count, then that many key/value pairs into a LinkedHashMap presized to n, which keeps
 * the sender's iteration order; a repeated key overwrites the earlier value, so the result can
 * hold fewer than n entries.
 */
fun class_2540.readStrMap(): Map<String, Int> {
    val n = readInt()
    val out = LinkedHashMap<String, Int>(n)
    repeat(n) { out[method_19772()] = readInt() }
    return out
}

fun class_2540.writeNest(n: NestPacket) {
    method_53002(n.index)
    method_10814(n.parentASpecies); method_10814(n.parentAUuid)
    method_10814(n.parentBSpecies); method_10814(n.parentBUuid)
    method_10814(n.parentAGender); method_10814(n.parentBGender)
    method_10814(n.parentANature); method_10814(n.parentBNature)
    method_10814(n.parentAAbility); method_10814(n.parentBAbility)
    writeStrMap(n.parentAIvs); writeStrMap(n.parentBIvs)
    method_52941(n.progress)
    method_52974(n.cycleStartMs); method_52974(n.cycleDurationMs)
    method_52964(n.complete)
    method_10814(n.pendingEggSpecies)
    method_52964(n.pendingEggShiny)
    method_10814(n.pendingEggNature)
    method_10814(n.parentAIcon)
    method_10814(n.parentBIcon)
    method_10814(n.parentAHeldItem)
    method_10814(n.parentBHeldItem)
    method_52964(n.compatible)
    method_10814(n.parentAEggGroups)
    method_10814(n.parentBEggGroups)
}

fun class_2540.readNest(): NestPacket = NestPacket(
    index = readInt(),
    parentASpecies = method_19772(), parentAUuid = method_19772(),
    parentBSpecies = method_19772(), parentBUuid = method_19772(),
    parentAGender = method_19772(), parentBGender = method_19772(),
    parentANature = method_19772(), parentBNature = method_19772(),
    parentAAbility = method_19772(), parentBAbility = method_19772(),
    parentAIvs = readStrMap(), parentBIvs = readStrMap(),
    progress = readFloat(),
    cycleStartMs = readLong(), cycleDurationMs = readLong(),
    complete = readBoolean(),
    pendingEggSpecies = method_19772(),
    pendingEggShiny = readBoolean(),
    pendingEggNature = method_19772(),
    parentAIcon = method_19772(),
    parentBIcon = method_19772(),
    parentAHeldItem = method_19772(),
    parentBHeldItem = method_19772(),
    compatible = readBoolean(),
    parentAEggGroups = method_19772(),
    parentBEggGroups = method_19772(),
)

/**
 * Field order here must match the argument order that readEgg below reads back.
 */
fun class_2540.writeEgg(e: EggPacket) {
    method_10814(e.id); method_10814(e.speciesId); method_52964(e.isShiny)
    method_10814(e.nature); method_52964(e.claimed)
    method_52941(e.hatchProgress); method_52964(e.readyToHatch)
}

fun class_2540.readEgg(): EggPacket = EggPacket(
    id = method_19772(), speciesId = method_19772(),
    isShiny = readBoolean(), nature = method_19772(),
    claimed = readBoolean(), hatchProgress = readFloat(),
    readyToHatch = readBoolean(),
)
