/*
 * Top-level settings object holding the list of configured gacha machines.
 */
package dev.garbevan.config

data class GachaConfig(
    var gachas: MutableList<Gacha> = mutableListOf()
)
