package dev.lanvenix.network

/** A currency key paired with its display symbol. */
data class CurrencyOption(val key: String, val symbol: String)
