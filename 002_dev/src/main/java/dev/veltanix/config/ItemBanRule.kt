package dev.veltanix.config

/**
 * 物品时空封禁规则：
 * - itemId：目标物品 ID（例如 minecraft:diamond）。
 * - dimensions：规则适用的维度 ID（例如 "minecraft:the_end"）。
 * - blockPlace：是否禁止放置该物品。
 * - blockUse：是否禁止使用该物品。
 */
class ItemBanRule {
    var itemId: String = ""
    var dimensions: MutableList<String> = ArrayList()
    var blockPlace: Boolean = true
    var blockUse: Boolean = true
}
