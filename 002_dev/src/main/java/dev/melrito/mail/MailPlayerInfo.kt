/*
 * Carries a player's UUID as a string, their name and whether they are online.
 */
package dev.melrito.mail

data class MailPlayerInfo(
    val uuid: String,
    val name: String,
    val online: Boolean,
)
