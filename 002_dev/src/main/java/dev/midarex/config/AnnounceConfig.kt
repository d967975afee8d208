/*
 * Banner broadcast settings: which tier ids get announced, plus message templates for rolls, pity
 * hits and rerolls.
 */
package dev.midarex.config

/**
 * Templates use {player}, {tier} and {species} placeholders; tiers defaults to every RarityTier
 * id, in enum order.
 */
data class AnnounceConfig(
    var tiers: MutableList<String> = RarityTier.entries.map { it.id }.toMutableList(),
    var rollMessage: String = "§6[Banner] §e{player} §7สุ่มได้ §e{tier}§7: {species}",
    var pityMessage: String = "§6[Banner] §6★ §e{player} §7ได้ §e{tier}§7: {species} §7จากการการันตี!",
    var rerollMessage: String = "§6[Banner] §eแบนเนอร์รีเฟรชชุดใหม่แล้ว! §7มาสุ่มกันเลย"
)
