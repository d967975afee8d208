package dev.nordebex.config

/**
 * How a bounty is completed: by catching or by killing.
 */
object BountyMode {
    const val CATCH = "CATCH"
    const val KILL = "KILL"
}
