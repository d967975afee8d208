package dev.dravozo.config

import dev.dravozo.EquipComponents
import net.minecraft.class_1799

class EquipConfig {
    var version: Int = 1
    var sets: MutableList<EquipSet> = mutableListOf()

    fun byId(id: String): EquipSet? = sets.firstOrNull { it.id == id }

    /** True when the stack carries the exact "setId|slot" marker, so a piece only counts in its own slot. */
    fun isPieceOf(stack: class_1799, setId: String, slot: String): Boolean =
        !stack.method_7960() && stack.method_57824(EquipComponents.SET_PIECE) == "$setId|$slot"

    /** Resolves a stack's set-piece marker to its config set and piece, or null. */
    fun matchingPiece(stack: class_1799): Pair<EquipSet, SetPiece>? {
        val s = stack.method_57824(EquipComponents.SET_PIECE) ?: return null
        val (id, slot) = s.split("|").takeIf { it.size == 2 } ?: return null
        val set = byId(id) ?: return null
        val piece = set.pieces.firstOrNull { it.slot == slot } ?: return null
        return set to piece
    }

    fun wornCountOf(set: EquipSet, worn: Map<String, class_1799>): Int =
        set.pieces.count { p -> worn[p.slot]?.let { isPieceOf(it, set.id, p.slot) } == true }

    /**
     * worn = slot -> stack for this player.
     * Folds the stats of every worn piece, then each tier bonus whose piece count is reached.
     */
    fun effectiveFor(worn: Map<String, class_1799>): EffectiveStats {
        val eff = EffectiveStats()
        for (set in sets) {
            val wornCount = set.pieces.count { p ->
                val s = worn[p.slot]
                if (s != null && isPieceOf(s, set.id, p.slot)) { eff.fold(p.stats); true } else false
            }
            for ((tier, b) in set.tiers) if (wornCount >= tier) eff.fold(b)
        }
        return eff
    }
}
