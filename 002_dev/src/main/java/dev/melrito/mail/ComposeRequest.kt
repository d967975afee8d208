/*
 * All fields have defaults: sender becomes "OP" and rewards an empty list.
 */
package dev.melrito.mail

data class ComposeRequest(
    val recipientUuid: String = "",
    val sender: String = "OP",
    val subject: String = "",
    val body: String = "",
    val rewards: List<ComposeReward> = emptyList()
)
