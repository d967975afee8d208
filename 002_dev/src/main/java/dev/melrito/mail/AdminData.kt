/*
 * Bundles audit entries, player, pack and currency lists, text settings and two day counts into
 * one value whose fields are all vals.
 */
package dev.melrito.mail

data class AdminData(
    val audit: List<AdminMailView>,
    val players: List<MailPlayerInfo>,
    val packs: List<MailPackInfo>,
    val currencies: List<CurrencyInfo>,
    val overflowSubject: String,
    val overflowBody: String,
    val webSubject: String,
    val webBody: String,
    val newMailMessage: String,
    val claimAllHeader: String,
    val claimItemLine: String,
    val claimCurrencyLine: String,
    val playerMailDays: Int,
    val auditRetentionDays: Int
)
