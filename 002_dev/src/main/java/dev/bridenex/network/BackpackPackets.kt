package dev.bridenex.network

import net.minecraft.class_2960

/** Registers every Backpack payload type exactly once. */
object BackpackPackets {
    @Volatile
    private var done = false

    fun registerAll() {
        // Repeat calls return here, since the registry rejects an id registered twice. The flag is
        // set before any register call, so one that throws is not retried.
        if (done) return
        done = true

        // Gameplay actions.
        BpSortPayload.register()
        BpToggleModelPayload.register()
        BpMovePayload.register()
        BpDropPayload.register()

        // Admin panel.
        BpAdminActionPayload.register()
        BpOpenAdminPayload.register()
        BpAdminSyncPayload.register()

        // Backpack visuals.
        BpBackVisualPayload.register()
        BpVisualBulkPayload.register()

        // Custom-model manifest/chunk streaming.
        BpModelManifestPayload.register()
        BpModelChunkPayload.register()
        BpModelRequestPayload.register()
    }
}

/** Namespace helper for this mod's packet ids. */
internal fun id(path: String): class_2960 = class_2960.method_60655("bridenex", path)
