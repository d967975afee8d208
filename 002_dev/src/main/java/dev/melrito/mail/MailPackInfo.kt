package dev.melrito.mail

/** A reward pack with its display name and icon item SNBT. */
data class MailPackInfo(val id: String, val name: String, val iconSnbt: String)
