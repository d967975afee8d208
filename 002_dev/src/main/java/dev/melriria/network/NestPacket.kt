/*
 * Carries the state of one nest slot: both parents' identity, stats and items, breeding progress
 * and timing, and the pending egg. Equality and copies cover every constructor field, and the two
 * derived flags read only the parent UUIDs and cycleStartMs.
 */
package dev.melriria.network

data class NestPacket(
    val index: Int,
    val parentASpecies: String,
    val parentAUuid: String,
    val parentBSpecies: String,
    val parentBUuid: String,
    val parentAGender: String,
    val parentBGender: String,
    val parentANature: String,
    val parentBNature: String,
    val parentAAbility: String,
    val parentBAbility: String,
    val parentAIvs: Map<String, Int>,
    val parentBIvs: Map<String, Int>,
    val progress: Float,
    val cycleStartMs: Long,
    val cycleDurationMs: Long,
    val complete: Boolean,
    val pendingEggSpecies: String,
    val pendingEggShiny: Boolean,
    val pendingEggNature: String,
    val parentAIcon: String = "",
    val parentBIcon: String = "",
    val parentAHeldItem: String = "",
    val parentBHeldItem: String = "",
    val compatible: Boolean = false,
    val parentAEggGroups: String = "",
    val parentBEggGroups: String = "",
) {
    /**
     * A positive cycleStartMs is also needed, so a slot with both parents but cycleStartMs 0 has
     * both parents yet is not running.
     */
    val isRunning: Boolean get() = parentAUuid.isNotBlank() && parentBUuid.isNotBlank() && cycleStartMs > 0
    /**
     * isNotBlank treats an empty or whitespace-only UUID as no parent.
     */
    val hasBothParents: Boolean get() = parentAUuid.isNotBlank() && parentBUuid.isNotBlank()
}
