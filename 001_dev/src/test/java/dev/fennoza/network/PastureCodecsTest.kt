/*
 * Encodes sample pasture payloads into a fresh buffer and decodes them back, covering nested
 * lists, pairs and doubles.
 */
package dev.fennoza.network

import net.minecraft.class_2540
import net.minecraft.class_9139
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PastureCodecsTest {
    /**
     * The value must come back equal and the buffer must end empty, so decoding reads exactly the
     * bytes that encoding wrote.
     */
    private fun <T> roundTrip(codec: class_9139<class_2540, T>, value: T) {
        val buf = class_2540()
        codec.encode(buf, value)
        assertEquals(value, codec.decode(buf))
        assertEquals(0, buf.readableBytes())
    }

    @Test
    fun `sync, admin_sync, admin_save and jobs_data decode what they encode`() {
        // p2 leaves out its name, so the constructor's default for it must survive the round trip
        // too.
        roundTrip(PastureSyncPayload.CODEC, PastureSyncPayload(3, 2, true, listOf(
            PastureEntryPacket("p1", 100, 64, -20, "minecraft:overworld", "Steve", true, "&aFarm"),
            PastureEntryPacket("p2", -5, 70, 9, "minecraft:the_nether", "Alex", false))))
        val perms = listOf(PermLimitPacket("pasturelimit.limit.vip", 4), PermLimitPacket("pasturelimit.limit.mvp", 8))
        val jobs = listOf("farming" to true, "mining" to false)
        val speeds = listOf("pasturelimit.limit.vip" to 1.5)
        roundTrip(AdminSyncPayload.CODEC, AdminSyncPayload("cobblemon:pasture", 2, perms, "m1", "m2", "m3", "m4", "m5", "m6", 0.75, 15, 5,
            jobs, speeds, listOf(PlayerSummaryPacket("069a79f4-44e9-4726-a5be-fca90e38aaf5", "Steve", 1)), listOf("minecraft:overworld" to 1)))
        roundTrip(AdminSaveConfigPayload.CODEC, AdminSaveConfigPayload("cobblemon:pasture", 2, perms, "m1", "m2", "m3", "m4", "m5", "m6",
            0.75, 15, 5, jobs, speeds))
        roundTrip(WorkerJobsPayload.CODEC, WorkerJobsPayload("p1", "Farm", jobs))
    }
}
