package dev.nordebex.network

import net.minecraft.class_2960

/** Identifier in the mod's namespace. */
internal fun id(path: String): class_2960 = class_2960.method_60655("nordebex", path)

/**
 * Packet registration for all bounty payloads.
 */
object BountyPackets {
    @Volatile private var done = false

    fun registerAll() {
        // Idempotent — safe to call more than once
        if (done) return
        done = true
        OpenBountyPayload.register()
        BountySyncPayload.register()
        ClaimLogPayload.register()
        BountyMessagePayload.register()
        RequestOpenBountyPayload.register()
        RerollPayload.register()
        ClaimPayload.register()
        ClaimAllPayload.register()
        RequestClaimLogPayload.register()
        CloseBountyPayload.register()
        BountyAdminPayload.register()
    }
}
