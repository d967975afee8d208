package dev.melriria.network

/** Summary of one Pokemon entry. */
data class PokemonSummaryPacket(
    val uuid: String,
    val species: String,
    val gender: String,
    val nature: String,
    val ability: String,
    val shiny: Boolean,
    val level: Int,
    val icon: String = "",
    val ivs: Map<String, Int> = emptyMap(),
    val unbreedable: Boolean = false,
    val heldItem: String = "",
)
