/*
 * Runs scripted sessions that feed an admin_sync, open the pasture admin screen with show true,
 * and compare the fennoza send lines with the expected save and reset payloads.
 */
package dev.fennoza.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class PastureAdminScreenTest {
    /**
     * The fields follow AdminSyncPayload's order, with each list led by its int count. They are
     * one permission limit (vip at 4), six messages, walk speed 0.75, 15 blocks per tick, height
     * 5, one job (farming on), no rank speeds, one player and one dimension count.
     */
    private val adminSync = "recv fennoza:admin_sync str:cobblemon:pasture int:2 int:1 str:pasturelimit.limit.vip int:4 str:m1 str:m2 str:m3 " +
        "str:m4 str:m5 str:m6 double:0.75 int:15 int:5 int:1 str:farming bool:true int:0 int:1 " +
        "str:069a79f4-44e9-4726-a5be-fca90e38aaf5 str:Steve int:1 int:1 str:minecraft:overworld int:1"
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send fennoza:") }
    /**
     * The start of every admin_save line up to the permission list, matched with startsWith or
     * extended by concatenation.
     */
    private val save = ">> send fennoza:admin_save AdminSaveConfigPayload(pastureBlockId=cobblemon:pasture, defaultLimit=2, permissionLimits=["

    @Test
    fun `admin_sync then show opens the config, Save and Reset send`() {
        // Save must echo the synced values unchanged. The reset clicks then send Steve's name from
        // the player row, followed by the typed bob.
        val out = Launch.run(listOf(), adminSync, "recv fennoza:show bool:true", "render /dev/null", "click 190 285",
            "click 460 88", "click 380 105", "click 460 130", "click 200 106", "type bob", "click 380 105")
        assertTrue("<< screen dev.fennoza.client.PastureAdminScreen" in out)
        assertTrue(listOf("<< text 282 107 cobblemon:pasture", "<< text 146 182 • minecraft:overworld — 1").all { it in out })
        assertEquals(listOf(save + "PermLimitPacket(permission=pasturelimit.limit.vip, limit=4)], messageLimitReached=m1, messagePlaced=m2, " +
            "messageCannotBreak=m3, messageCannotUse=m4, messageBrokeOwn=m5, messageAdminBroke=m6, baseWalkSpeed=0.75, " +
            "blocksScannedPerTick=15, searchHeight=5, workerJobs=[(farming, true)], rankSpeeds=[])",
            // Reset Typed with the field empty sends nothing
            ">> send fennoza:admin_reset AdminResetPlayerPayload(playerName=Steve)",
            ">> send fennoza:admin_reset AdminResetPlayerPayload(playerName=bob)"), sends(out))
    }

    @Test
    fun `Limits rows typed before scrolling are saved, only speeds above 1 as rank speeds`() {
        // Typed characters append to the existing field text, so vip's 4 becomes 40 and a new
        // row's permission ends in X. Rows edited before the scroll still reach the save, and rank
        // speeds keep only vip at 1.05.
        val out = Launch.run(listOf(), adminSync, "recv fennoza:show bool:true", "click 250 88", *Array(6) { "click 180 232" },
            "click 380 112", "type 5", "click 490 212", "click 200 112", "type X", "click 490 107", "click 330 112", "type 0",
            "scroll 300 150 -1", "click 190 285")
        val sent = sends(out).single()
        assertTrue(sent.startsWith(save + "PermLimitPacket(permission=pasturelimit.limit.vip, limit=40), " +
            "PermLimitPacket(permission=pasturelimit.limit.newX, limit=4), "), sent)
        assertTrue(sent.endsWith("rankSpeeds=[(pasturelimit.limit.vip, 1.05)])"), sent)
    }
}
