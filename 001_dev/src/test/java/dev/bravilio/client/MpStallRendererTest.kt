/*
 * Checks the stall renderer's world drawing and the use key. It covers model requests by sha1,
 * chunked model loading, failure handling, slot pads and the held licence card. drawn() reads the
 * vertex count from each render's AFTER_ENTITIES line, so the lists compare render by render.
 */
package dev.bravilio.client

import dev.bravilio.client.MpTestData.K
import dev.bravilio.client.MpTestData.MODEL
import dev.bravilio.client.MpTestData.STATE
import dev.bravilio.client.MpTestData.file
import dev.bravilio.client.MpTestData.png
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class MpStallRendererTest {
    private val state = file(STATE)
    private val model = file(MODEL)
    private val png = png()
    /**
     * The request line for the model hash aa11.
     */
    private val req = ">> send bravilio:model_req MpModelReqPayload(sha1=aa11)"

    private fun drawn(out: List<String>) =
        out.filter { it.startsWith("<< world AFTER_ENTITIES:dev.bravilio.client.MpStallRenderer") }.map { it.substringAfterLast('=').toInt() }

    @Test
    fun `a stall's model is asked for once, loads from its chunk and is drawn`() {
        // Adds an owner and an empty skinValue before the model key.
        val owned = file(STATE.replace("\"model\"", "\"owner\":\"8667ba71-b85a-4004-af54-457a9734eed7\",\"skinValue\":\"\",\"model\""))
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@$owned", "aim 10.5 64 6 0 0",
            "render $png", "render $png", "recv bravilio:model_chunk str:aa11 int:0 int:1 str:@$model", "render $png")
        // Two renders before the chunk arrives send only one request between them.
        assertEquals(1, out.count { it == req })
        val d = drawn(out)
        // Nothing is drawn until the chunk loads.
        assertEquals(listOf(0, 0), d.take(2))
        assertTrue(d[2] > 0)
    }

    @Test
    fun `chunks join in any order and total 0 marks the model failed with one chat line`() {
        // Splits the model text in two, and index 1 arrives before index 0.
        val half = MODEL.length / 2
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 64 6 0 0",
            "recv bravilio:model_chunk str:aa11 int:1 int:2 str:@${file(MODEL.substring(half))}",
            "render $png", "recv bravilio:model_chunk str:aa11 int:0 int:2 str:@${file(MODEL.substring(0, half))}", "render $png")
        // minOf caps the counts at 1: nothing is drawn after one half, and something is drawn
        // after both.
        assertEquals(listOf(0, 1), drawn(out).map { minOf(it, 1) })
        // A chunk with total 0 marks the model failed.
        val failed = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 64 6 0 0", "render $png",
            "recv bravilio:model_chunk str:aa11 int:0 int:0 str:", "render $png", "render $png")
        // No new request follows the failure.
        assertEquals(1, failed.count { it == req })
        // A single chat line names s.bbmodel across both renders after the failure.
        assertEquals(1, failed.count { it.startsWith("<< message") && "s.bbmodel" in it })
        // All three renders draw nothing.
        assertEquals(listOf(0, 0, 0), drawn(failed))
    }

    @Test
    fun `slot pads show in admin mode or with a licence in hand`() {
        // Turns adminMode on for the op.
        val admin = file(STATE.replace("\"isOp\":true", "\"isOp\":true,\"adminMode\":true"))
        // In admin mode the first render draws 4 vertices.
        assertEquals(listOf(4), drawn(Launch.run(listOf(), "recv bravilio:data str:state str:@$admin", "render $png")))
        // Without admin mode, nothing is drawn until the licence is given.
        assertEquals(listOf(0, 4), drawn(Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "render $png",
            "give bravilio:license", "render $png")))
    }

    @Test
    fun `the use key clicks a stall in the air with an empty hand, else a slot block`() {
        // Five aim numbers target no block, so the use key clicks the stall under the stall's key
        // K.
        val stall = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 65 7 0 0", "keybind key.use")
        assertTrue(">> send bravilio:action MpActionPayload(action=click_stall, json={\"key\":\"$K\"})" in stall)
        // Eight aim numbers add a targeted block at 10 64 10, which is the slot sent in
        // click_slot.
        val slot = ">> send bravilio:action MpActionPayload(action=click_slot, json={\"x\":10,\"y\":64,\"z\":10})"
        // Not admin: a slot block only with a licence in hand.
        val bare = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 65 7 0 0 10 64 10", "keybind key.use")
        // With an empty hand and no admin mode, aiming at the slot sends nothing.
        assertTrue(bare.none { it.startsWith(">> send bravilio:action") })
        val card = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 65 7 0 0 10 64 10",
            "give bravilio:license", "keybind key.use")
        assertTrue(slot in card)
        // 12 64 10 is not a slot, so even with a licence nothing is sent.
        val elsewhere = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 65 7 0 0 12 64 10",
            "give bravilio:license", "keybind key.use")
        assertTrue(elsewhere.none { it.startsWith(">> send bravilio:action") })
    }

    @Test
    fun `the licence card draws the card model once it is loaded`() {
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "give bravilio:license", "render $png",
            "recv bravilio:model_chunk str:aa11 int:0 int:1 str:@$model", "render $png")
        // The held card draws 0 vertices, then 8 once aa11 has loaded.
        assertEquals(listOf("<< world held bravilio:license vertices=0", "<< world held bravilio:license vertices=8"),
            out.filter { it.startsWith("<< world held") })
    }
}
