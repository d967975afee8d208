package dev.midarex.config

/**
 * Reference NBT of the "ticket" item. [itemNbt] is "" until set.
 */
data class TicketConfig(
    var itemNbt: String = "",
    var displayName: String = "",
    var lore: MutableList<String> = mutableListOf(),
)
