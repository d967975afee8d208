package dev.melrito.mail

/** A currency id together with its display symbol. */
data class CurrencyInfo(val id: String, val symbol: String)
