package dev.solrovio

import java.util.UUID

/**
 * Supresión de la UI de batalla del BOSS en el cliente.
 *
 * Si la batalla activa es la del boss marcado y la HP del pokémon RIVAL (p2) SUBE respecto al último
 * valor leído, se suprime la actualización. Si baja (o no cambia) se deja pasar con normalidad.
 */
object BossClientBattle {
    @Volatile private var bossBattleId: UUID? = null
    @Volatile private var lastBossHp: Float = Float.MAX_VALUE

    fun mark(id: UUID) {
        bossBattleId = id
        lastBossHp = Float.MAX_VALUE
    }

    /**
     * @return true si hay que SUPRIMIR la UI de esta actualización de healthbox: batalla de boss activa y la
     * HP del rival p2 sube. Mantiene lastBossHp al día.
     */
    fun suppress(currentBattleId: UUID?, pnx: String?, newHealth: Float?): Boolean {
        val id = bossBattleId ?: return false
        if (currentBattleId == null || currentBattleId != id) return false
        if (pnx == null || !pnx.startsWith("p2")) return false
        val nh = newHealth ?: return false
        return if (nh > lastBossHp + 0.001f) true else { lastBossHp = nh; false }
    }
}
