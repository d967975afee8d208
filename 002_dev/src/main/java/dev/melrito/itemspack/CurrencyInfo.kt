package dev.melrito.itemspack

/** A currency id paired with its display symbol. */
data class CurrencyInfo(val id: String, val symbol: String)
