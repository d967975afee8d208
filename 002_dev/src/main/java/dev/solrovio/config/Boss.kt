package dev.solrovio.config

import java.util.UUID

/**
 * Un boss personalizado: un Pokémon a medida con su grupo-pool, sus fases de HP, su horario en días de la
 * semana, y su posición de spawn.
 */
data class Boss(
    var id: String = UUID.randomUUID().toString(),
    var name: String = "Boss",
    /** true → es el Pool Group. */
    var isPool: Boolean = false,
    /** id del grupo-pool al que pertenece. */
    var poolParentId: String = "",
    var species: String = "",
    var form: String = "",
    /** HP base del boss. */
    var hp: Long = 50000,
    /** HP por jugador. */
    var hpPerPlayer: Long = 30000,
    var maxIv: Boolean = true,
    var maxEv: Boolean = true,
    var nature: String = "",
    var ability: String = "",
    var moves: MutableList<String> = mutableListOf(),
    var smartAi: Boolean = true,
    /** Color hex (#RRGGBB) del brillo/silueta. */
    var glowColor: String = "#FF5555",
    /** Escala del boss. */
    var size: Double = 2.0,
    /** Posición del spawn. */
    var dimension: String = "minecraft:overworld",
    var x: Int = 0,
    var y: Int = 0,
    var z: Int = 0,
    /** true si ya tiene posición de spawn. */
    var hasSpawn: Boolean = false,
    /** Nivel MÍNIMO que deben tener los jugadores de su equipo para poder retar. */
    var minPartyLevel: Int = 50,
    /** Segundos de preparación antes de arrancar el combate. */
    var fightDelaySeconds: Int = 300,
    /** Radio de leash en BLOQUES. */
    var leashRadius: Int = 32,
    /** Días de la SEMANA en los que spawnea. */
    var days: MutableSet<Int> = mutableSetOf(),
    /** Horarios de spawn. */
    var spawnTimes: MutableList<BossSpawnTime> = mutableListOf(),
    /** Recompensas del boss. */
    var rewards: MutableList<BossReward> = mutableListOf()
) {
    /** Clave de posición (dimension;x;y;z). */
    fun posKey(): String = "$dimension;$x;$y;$z"
}
