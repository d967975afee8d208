package dev.fenrelor.config

class GtsConfig {
    // Per-tier floor price.
    var tierFloors: MutableMap<String, Double> = mutableMapOf(
        "legendary"     to 100_000.0,
        "sub_legendary" to 100_000.0,
        "mythical"      to 100_000.0,
        "paradox"       to 50_000.0,
        "ultra_beast"   to 50_000.0
    )

    // Per-perfect-IV floor price.  Index 0 = 1 perfect IV, index 5 = 6 perfect IVs (max).
    var ivFloors: List<Double> = mutableListOf(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)

    // Maximum listing price.
    var maxPrice: Double = 10_000_000.0

    // Maximum number of active listings a single player may have.
    var maxListingsPerPlayer: Int = 8

    // Hours until a listing expires.
    var listingDurationHours: Int = 72

    // Percentage of sale price taken as tax.
    var taxPercent: Double = 0.0

    /**
     * Returns the minimum acceptable listing price for a Pokemon whose species
     * tier is [tier] and which has [perfectIvs] perfect IVs.
     * Returns the higher of the tier floor and the IV floor.
     */
    fun floorFor(tier: String, perfectIvs: Int): Double {
        val tierFloor = tierFloors[tier] ?: 0.0
        val ivFloor = if (perfectIvs in 1..6) ivFloors.getOrElse(perfectIvs - 1) { 0.0 } else 0.0
        return maxOf(tierFloor, ivFloor)
    }
}
