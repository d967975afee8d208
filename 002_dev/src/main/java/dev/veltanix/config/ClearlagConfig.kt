/*
 * Mutable settings for the periodic clear: boolean toggles choose which kinds of entities are
 * removed, and the protection flags exempt tamed or leashed ones. The lists hold per-chunk limits
 * and item-ban rules.
 */
package dev.veltanix.config

class ClearlagConfig {
    var enabled: Boolean = true

    /** 清理间隔（分钟） */
    var intervalMinutes: Int = 10

    /** 掉落物最少存活时间（秒）。刚掉出来的物品在此时间内不会被清理。 */
    var itemGraceSeconds: Int = 30

    var clearItems: Boolean = true
    var clearXpOrbs: Boolean = true
    var clearHostile: Boolean = true
    var clearAnimals: Boolean = false
    var clearVillagers: Boolean = true
    var clearWildPokemon: Boolean = true
    var clearEmptyBoats: Boolean = true

    var protectTamed: Boolean = true
    var protectLeashed: Boolean = true

    var broadcastResult: Boolean = true

    var entityCapEnabled: Boolean = false
    /**
     * Paired with entityCapEnabled, which defaults to false, so the cap starts switched off.
     */
    var entityCap: Int = 2500

    /**
     * Each instance builds its own empty ArrayList, so two configs never share a list.
     */
    var protectedItems: MutableList<String> = ArrayList()

    /** OP 不受物品/方块封禁限制 */
    var opBypass: Boolean = true

    /** 每个区块内同种物品的最大数量。 */
    var chunkLimits: MutableList<ChunkLimitRule> = ArrayList()

    /** 物品封禁/限制：把某些物品在特定维度/空间禁止放置或使用。 */
    var itemBans: MutableList<ItemBanRule> = ArrayList()
}
