/*
 * Drives the player's pasture list with sync, show and feedback packets and with clicks, checking
 * the shown text, the screens opened and the fennoza packets sent.
 */
package dev.fennoza.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class PastureScreenTest {
    /**
     * The fields are limit 3, used 1 and a flag, then a count of 1 and pasture p1 at 100, 64, -20
     * in the overworld. p1 is owned by Steve, has its flag set and is named &aFarm.
     */
    private val sync = "recv fennoza:sync int:3 int:1 bool:true int:1 str:p1 int:100 int:64 int:-20 str:minecraft:overworld str:Steve bool:true str:&aFarm"
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send fennoza:") }

    @Test
    fun `sync then show opens the list and a later sync refreshes it`() {
        // The second sync changes used from 1 to 2, so the open list must redraw as 2/3 with 1
        // left (3 − 2).
        val out = Launch.run(listOf(), sync, "recv fennoza:show bool:false", "render /dev/null",
            sync.replace("int:3 int:1", "int:3 int:2"), "render /dev/null")
        assertTrue("<< screen dev.fennoza.client.PastureScreen" in out)
        assertTrue(listOf("<< text 160 97 ใช้ไป 1/3 • เหลือ 2", "<< text 166 125 ✦ &aFarm", "<< text 166 137 [100, 64, -20] (minecraft:",
            "<< text 308 131 Jobs", "<< text 352 131 Name", "<< text 398 131 Find", "<< text 445 131 Del").all { it in out })
        assertTrue("<< text 160 97 ใช้ไป 2/3 • เหลือ 1" in out)
    }

    @Test
    fun `show opens nothing before its sync`() {
        // The final show true follows only a plain sync, and still nothing opens; in the admin
        // test, show true opens a screen after an admin_sync.
        val out = Launch.run(listOf(), "recv fennoza:show bool:false", "recv fennoza:show bool:true", sync, "recv fennoza:show bool:true")
        assertFalse(out.any { it.startsWith("<< screen") })
    }

    @Test
    fun `row actions send jobs_open, rename, break and open`() {
        // Rename appends X to the current name, giving &aFarmX, and a second rename closed by
        // ESCAPE sends nothing. Del sends break only after the click at 270 190.
        val out = Launch.run(listOf(), sync, "recv fennoza:show bool:false", "click 320 136",
            "click 364 136", "type X", "click 270 205", "click 364 136", "key ESCAPE", "click 450 136", "click 270 190",
            "click 200 270", "recv fennoza:feedback bool:true str:Saved", "render /dev/null")
        assertEquals(listOf(">> send fennoza:jobs_open OpenWorkerJobsPayload(key=p1)",
            ">> send fennoza:rename RenamePasturePayload(key=p1, name=&aFarmX)",
            ">> send fennoza:break BreakPasturePayload(key=p1)",
            ">> send fennoza:open OpenPastureMenuPayload(admin=true)"), sends(out))
        // The feedback text must then appear in the render.
        assertTrue("<< text 305 55 Saved" in out)
    }

    @Test
    fun `jobs_data opens the jobs panel over the list, a row toggles and Back returns`() {
        // Screens go list, jobs, back to the list, then jobs again for the second jobs_data even
        // with zero jobs; ESCAPE then returns to the list. The click at 400 170 turns farming off.
        val out = Launch.run(listOf(), sync, "recv fennoza:show bool:false",
            "recv fennoza:jobs_data str:p1 str:Farm int:2 str:farming bool:true str:mining bool:false", "render /dev/null",
            "click 400 170", "click 250 222", "recv fennoza:jobs_data str:p1 str:Farm int:0", "key ESCAPE")
        assertTrue(listOf("<< text 308 145 Farm", "<< text 218 166 farming", "<< text 396 165 ON", "<< text 393 185 OFF").all { it in out })
        assertEquals(listOf(">> send fennoza:jobs_toggle WorkerJobTogglePayload(key=p1, jobId=farming, enabled=false)"), sends(out))
        assertEquals(List(2) { listOf("<< screen dev.fennoza.client.PastureScreen", "<< screen dev.fennoza.client.WorkerJobsScreen") }.flatten()
            + "<< screen dev.fennoza.client.PastureScreen", out.filter { it.startsWith("<< screen") })
    }
}
