package dev.midarex.config

/**
 * 9 rarity tiers. [id] is the stable key. Tiers with an empty [bones] list
 * (RARE, UNCOMMON, COMMON) have no dedicated model.
 */
enum class RarityTier(
    val id: String,
    val display: String,
    val defaultRate: Double,
    val bones: List<String>,
    /** Box normalization height (blocks). */
    val maxHeightBlocks: Double,
    /** ARGB tint for this tier. */
    val tint: Int,
) {
    LEGENDARY("legendary", "Legendary", 0.1, listOf("pokemon_legendary"), 2.0, 0xFFFF2A2A.toInt()),
    SUBLEGENDARY("sublegendary", "Sub-Legendary", 0.3, listOf("pokemon_sublegendary"), 2.0, 0xFFFF8210.toInt()),
    MYTHICAL("mythical", "Mythical", 0.5, listOf("pokemon_mythical"), 2.0, 0xFFFFCE10.toInt()),
    PARADOX("paradox", "Paradox", 5.0, listOf("pokemon_paradox"), 2.0, 0xFFA833FF.toInt()),
    ULTRABEAST("ultrabeast", "Ultra Beast", 5.0, listOf("pokemon_ultrabreast"), 2.0, 0xFFA833FF.toInt()),
    ULTRARARE("ultrarare", "Ultra Rare", 10.0, listOf("pokemon_ultrarare1", "pokemon_ultrarare2", "pokemon_ultrarare3", "pokemon_ultrarare4"), 1.0, 0xFF1F9DFF.toInt()),
    RARE("rare", "Rare", 20.0, emptyList(), 0.0, 0xFF24D424.toInt()),
    UNCOMMON("uncommon", "Uncommon", 30.0, emptyList(), 0.0, 0xFFD0D0D0.toInt()),
    COMMON("common", "Common", 29.1, emptyList(), 0.0, 0xFFD0D0D0.toInt());

    companion object {
        /** Bone used for the summon phase, shared by all tiers. */
        const val SUMMON_BONE = "pokemon_summon"

        /** Normalization height used during the summon phase. */
        const val SUMMON_MAX_HEIGHT_BLOCKS = 1.0

        /** Tiers that have at least one bone. */
        fun getDisplayed(): List<RarityTier> = entries.filter { it.bones.isNotEmpty() }

        fun byId(id: String): RarityTier? = entries.firstOrNull { it.id == id }
    }
}
