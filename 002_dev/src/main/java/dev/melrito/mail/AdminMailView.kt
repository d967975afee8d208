/*
 * One mail's display fields, with the date already as text and rewards as nested views.
 */
package dev.melrito.mail

data class AdminMailView(
    val id: String,
    val subject: String,
    val body: String,
    val sender: String,
    val recipientName: String,
    val dateText: String,
    val claimedCount: Int,
    val rewards: List<MailRewardView>
)
