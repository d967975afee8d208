/*
 * Holds one mail as ready-to-show text and flags, with its reward views and an optional expiry
 * text that defaults to null.
 */
package dev.melrito.mail

data class MailView(
    val id: String,
    val subject: String,          // 标题
    val body: String,
    val senderDisplay: String,
    val dateText: String,
    val read: Boolean,
    val claimed: Boolean,
    val hasRewards: Boolean,
    val rewards: List<MailRewardView>,
    val expireText: String? = null,
)
