package dev.melriria.config

/**
 * Mod configuration.
 */
data class DaycareConfig(
    val breedingDurationSeconds: Int = 30 * 60,
    val hatchDurationSeconds: Int = 20 * 60,
    val shinyChanceOneIn: Int = 4096,
    val claimCost: Double = 10_000.0,
    val deleteCost: Double = 2500.0,
    val maxEggStorage: Int = 10,
    val nestCount: Int = 4,
    val ownerPermission: String = "melriria.admin",
    // Vanilla op levels: 0=player, 1=bypassesSpawnProtection, 2=cheats, 3=moderator, 4=admin.
    val ownerFallbackOpLevel: Int = 4,
    // Beyond gender check, also require that the two parents share at least one egg group.
    val requireEggGroupCompat: Boolean = true,
    val enableInheritance: Boolean = true,
    val currencyKey: String = "",
    val keepVanillaPasture: Boolean = true,
    val requireOppositeGender: Boolean = true,
    val ivHatchSpeedBonus: Boolean = false,
    val enableBreedingItems: Boolean = true,
)
