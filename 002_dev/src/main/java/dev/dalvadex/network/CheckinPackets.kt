package dev.dalvadex.network

import net.minecraft.class_2960

/**
 * Registry of all C2S/S2C payload packet types.
 */
object CheckinPackets {
    // Guards against registering the payload types more than once.
    @Volatile private var done = false

    fun registerAll() {
        if (done) return
        // The flag is set before any registration runs, so if one throws, later calls return early
        // and never register the rest.
        done = true
        // Server-to-client payloads
        OpenCheckinPayload.register()
        SyncCheckinPayload.register()
        CheckinMessagePayload.register()
        // Client-to-server payloads
        RequestOpenPayload.register()
        ClaimHourlyPayload.register()
        ClaimDailyPayload.register()
        ClaimMonthlyDayPayload.register()
        ClaimMilestonePayload.register()
        AdminActionPayload.register()
        ClosePayload.register()
    }
}

/** Namespace dalvadex:<path> สำหรับแพ็กเก็ต */
internal fun id(path: String): class_2960 = class_2960.method_60655("dalvadex", path)
