/*
 * Opens the search screen, filters its results by typed text and checks Locate, using the shared
 * STATE, SEARCH and MODEL data.
 */
package dev.bravilio.client

import dev.bravilio.client.MpTestData.MODEL
import dev.bravilio.client.MpTestData.SEARCH
import dev.bravilio.client.MpTestData.STATE
import dev.bravilio.client.MpTestData.file
import dev.bravilio.client.MpTestData.png
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class MpSearchScreenTest {
    private val search = file(SEARCH)
    private val png = png()

    @Test
    fun `search lists the results, typing filters them and Locate raises the arrow`() {
        // Adds arrowModel ahead of cardModel in the state JSON.
        val state = file(STATE.replace("\"cardModel\"", "\"arrowModel\":\"s.bbmodel\",\"cardModel\""))
        // The model chunk arrives whole, as index 0 of 1, before the search screen opens.
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "aim 10.5 64 6 0 0",
            "recv bravilio:model_chunk str:aa11 int:0 int:1 str:@${file(MODEL)}", "recv bravilio:data str:open_search str:{}",
            "recv bravilio:data str:search str:@$search", "type dia", "render $png", "click 450 117", "render $png")
        // Opening the screen sends a search with an empty query.
        assertTrue(">> send bravilio:action MpActionPayload(action=search, json={\"q\":\"\"})" in out)
        // Typing "dia" keeps Diamond and drops Emerald from the drawn list.
        assertTrue("<< text 176 109 Diamond" in out && out.none { "Emerald" in it })
        assertTrue(out.any { it.startsWith("<< message") && "60" in it })
        // Reads the vertex count after '=' for each render of the stall renderer.
        val drawn = out.filter { it.startsWith("<< world AFTER_ENTITIES:dev.bravilio.client.MpStallRenderer") }.map { it.substringAfterLast('=').toInt() }
        assertEquals(8, drawn[1] - drawn[0]) // the arrow model over the stall
    }

    @Test
    fun `a search push that opens the screen keeps its results`() {
        // A search push that arrives with no screen open opens the screen itself.
        val out = Launch.run(listOf(), "recv bravilio:data str:search str:@$search", "render $png")
        assertTrue("<< screen dev.bravilio.client.MpSearchScreen" in out)
        // Both rows are shown, 26 pixels apart.
        assertTrue("<< text 176 109 Diamond" in out && "<< text 176 135 Emerald" in out)
    }
}
