/*
 * Checks how the client fetches sounds. A play_sound for an uncached hash sends a sound_req from
 * offset 0, and each sound_chunk appends bytes. Once the last byte arrives, the file is kept in
 * the cache folder only if its SHA-1 matches the hash, and the next play_sound streams it from
 * there. The cache folder is deleted before each test, so every run starts uncached.
 */
package dev.dalvomex.client

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import standin.Launch

class NpcSoundTest {
    private val abc = "a9993e364706816aba3e25717850c26c9cd0d89d" // SHA-1 of "abc"
    private val abcdef = "1f8ac10f23c5b5bc1167bda84b833e5c057a77d2" // SHA-1 of "abcdef"
    private val cache = File("config/dalvomex-sound-cache")
    /**
     * Leaves only the payload's argument list, e.g. '(hash=…, offset=0)'.
     */
    private fun List<String>.requests() = filter { it.startsWith(">> send dalvomex:sound_req") }.map { it.substringAfter("NpcSoundReqPayload") }

    @BeforeEach
    fun clearCache() {
        cache.deleteRecursively()
    }

    @Test
    fun `an uncached sound is fetched, checked and then played from the cache`() {
        val out = Launch.run(listOf(), "recv dalvomex:play_sound str:$abc float:1 float:1", "tick",
            "recv dalvomex:sound_chunk str:$abc long:0 long:3 str:abc", "tick", "recv dalvomex:play_sound str:$abc float:1 float:1")
        // One request only: the chunk holds all 3 of 3 bytes, so the file is complete and nothing
        // more is asked for.
        assertEquals(listOf("(hash=$abc, offset=0)"), out.requests())
        assertEquals("abc", File(cache, "$abc.ogg").readText())
        assertEquals("<< sound dalvomex-runtime:$abc 1.0 1.0 stream 3 bytes", out.last { it.startsWith("<< sound") })
    }

    @Test
    fun `each chunk asks once for the next, and bytes that don't match the hash are dropped`() {
        val out = Launch.run(listOf(), "recv dalvomex:play_sound str:$abcdef float:1 float:1", "tick",
            "recv dalvomex:sound_chunk str:$abcdef long:0 long:6 str:abc", "tick 3",
            "recv dalvomex:sound_chunk str:$abcdef long:3 long:6 str:xyz", "tick 2")
        // The first chunk covers 3 of 6 bytes, so exactly one request for offset 3 follows even
        // over three ticks. 'abcxyz' then fails the hash, so nothing plays and the cache folder
        // stays empty.
        assertEquals(listOf("(hash=$abcdef, offset=0)", "(hash=$abcdef, offset=3)"), out.requests())
        assertFalse(out.any { it.startsWith("<< sound dalvomex-runtime") })
        assertTrue(cache.list()!!.isEmpty())
    }
}
