package dev.solrovio.config

/** Hora de spawn (0-23 : 0-59); los días de la semana van en Boss.days. */
data class BossSpawnTime(
    var hour: Int = 0,
    var minute: Int = 0
)
