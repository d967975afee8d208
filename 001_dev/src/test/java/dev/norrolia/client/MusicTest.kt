/*
 * Checks the music client through Launch.run scripts and direct calls. A manifest packet lists
 * songs by SHA-1. Songs are requested chunk by chunk, verified and kept as .ogg files in
 * config/norrolia-cache, and songs the manifest drops are pruned. The popup, admin screen and
 * preview then play from that cache. Separate tests step StreamedSongInstance's fade and
 * MusicController's private pickNext, using reflection for the private parts.
 */
package dev.norrolia.client

import dev.norrolia.config.MusicPlaylist
import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import standin.Launch

class MusicTest {
    private val h = "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d" // SHA-1 of "hello"
    private val h2 = "7c211433f02071597741e6ff5a8ea34789abbf43" // SHA-1 of "world"
    /**
     * The path is relative to the working directory and is emptied before each test, so cached
     * files never leak between tests.
     */
    private val cache = File("config/norrolia-cache")

    private fun file(json: String) = Files.createTempFile("music", ".json").also { Files.writeString(it, json) }
    /**
     * Lists both songs at 5 bytes each and gives one dimension a playlist. The battle playlist is
     * left empty.
     */
    private fun manifest(vararg playlist: String, dimension: String = "minecraft:overworld", shuffle: Boolean = true) = file(
        """{"songs":[{"hash":"$h","name":"Town","size":5},{"hash":"$h2","name":"Cave","size":5}],"config":{"dimensionPlaylists":
        {"$dimension":{"songs":[${playlist.joinToString { "\"$it\"" }}],"volume":1.0,"shuffle":$shuffle}},
        "battlePlaylist":{"songs":[],"volume":1.0,"shuffle":true}}}""")
    /**
     * Admin data names the overworld but defines no playlists, so every playlist the admin saves
     * comes from clicks.
     */
    private val admin = file("""{"dimensions":["minecraft:overworld"],"songs":[{"hash":"$h","name":"Town","size":5}],
        "config":{"dimensionPlaylists":{},"battlePlaylist":{"songs":[],"volume":1.0,"shuffle":true}}}""")

    /**
     * Seeds the cache directly, as though the song had already been downloaded.
     */
    private fun cached(hash: String, text: String) = File(cache, "$hash.ogg").also { cache.mkdirs(); it.writeText(text) }

    @BeforeEach
    fun clearCache() {
        cache.deleteRecursively()
    }

    @Test
    fun `the manifest's songs are downloaded chunk by chunk and cached once the hash matches`() {
        val out = Launch.run(listOf(), "recv norrolia:manifest str:@${manifest(h)}", "tick",
            "recv norrolia:file_chunk str:$h long:0 long:5 str:hel", "tick",
            "recv norrolia:file_chunk str:$h long:3 long:5 str:lo", "tick 2")
        assertEquals(listOf("MusicFileRequestPayload(hash=$h, offset=0)", "MusicFileRequestPayload(hash=$h, offset=3)"),
            out.filter { it.startsWith(">> send") }.map { it.substringAfter("file_request ") })
        assertEquals("hello", File(cache, "$h.ogg").readText())
    }

    @Test
    fun `bytes that don't match the hash are discarded and a bad hash is never asked for`() {
        // "NOT-A-HASH" is skipped, so only h is requested. "world" does not hash to h, is dropped
        // and is not asked for again within 3 ticks.
        val out = Launch.run(listOf(), "recv norrolia:manifest str:@${manifest("NOT-A-HASH", h)}", "tick",
            "recv norrolia:file_chunk str:$h long:0 long:5 str:world", "tick 3")
        assertEquals(1, out.count { it.startsWith(">> send norrolia:file_request") })
        assertFalse(File(cache, "$h.ogg").exists())
        assertTrue(cache.list()!!.isEmpty())
    }

    @Test
    fun `a manifest prunes cached songs it no longer lists`() {
        // Forty zeros form a hash that the manifest does not list.
        val gone = cached("0".repeat(40), "old")
        val kept = cached(h, "hello")
        Launch.run(listOf(), "recv norrolia:manifest str:@${manifest(h)}")
        assertFalse(gone.exists())
        assertTrue(kept.exists())
    }

    @Test
    fun `music on plays the dimension's playlist and streamer leaves the audio alone`() {
        cached(h, "hello")
        // The popup's button at 250 200 turns music on, and the cached overworld song plays within
        // 12 ticks. The button at 380 200 plays nothing, and neither does a manifest whose only
        // playlist is for the_nether.
        val on = Launch.run(listOf(), "recv norrolia:manifest str:@${manifest(h)}", "recv norrolia:open_popup", "tick",
            "screen", "click 250 200", "tick 12")
        assertTrue("<< screen dev.norrolia.client.MusicPopupScreen" in on)
        assertTrue("<< sound norrolia-runtime:$h 0.0 1.0 stream 5 bytes" in on)
        val streamer = Launch.run(listOf(), "recv norrolia:manifest str:@${manifest(h)}", "recv norrolia:open_popup", "tick",
            "click 380 200", "tick 12")
        assertFalse(streamer.any { it.startsWith("<< sound norrolia-runtime") })
        val otherDimension = Launch.run(listOf(), "recv norrolia:manifest str:@${manifest(h, dimension = "minecraft:the_nether")}",
            "recv norrolia:open_popup", "tick", "click 250 200", "tick 12")
        assertFalse(otherDimension.any { it.startsWith("<< sound norrolia-runtime") })
    }

    @Test
    fun `the admin screen lists the playlists and asks for a rescan or a refresh`() {
        // 172 285 requests a rescan and 440 285 requests fresh admin data.
        val out = Launch.run(listOf(), "recv norrolia:admin_data str:@$admin", "render $admin.png", "click 172 285", "click 440 285")
        assertTrue("<< screen dev.norrolia.client.MusicAdminScreen" in out)
        assertTrue("<< text 146 89 ⚔ Battle (เพลงตอนต่อสู้ทุกแบบ)" in out && "<< text 146 109 minecraft:overworld" in out)
        assertTrue(">> send norrolia:rescan MusicRescanPayload()" in out && ">> send norrolia:req_admin ReqMusicAdminPayload()" in out)
    }

    @Test
    fun `a playlist edit is saved with its volume clamped, and esc goes back`() {
        // Opens the overworld entry, adds the song, edits the volume field, saves at 470 290 and
        // presses ESC.
        fun save(volume: String) = Launch.run(listOf(), "recv norrolia:admin_data str:@$admin", "click 200 110", "click 150 98",
            "click 180 292", "key BACKSPACE", "type $volume", "click 470 290", "key ESCAPE")
        val out = save("1.5")
        assertTrue(""">> send norrolia:admin_save MusicAdminSavePayload(json={"dimensionPlaylists":{"minecraft:overworld":{"songs":["$h"],"volume":1.5,"shuffle":true}},"battlePlaylist":{"songs":[],"volume":1.0,"shuffle":true}})""" in out)
        assertEquals("<< screen dev.norrolia.client.MusicAdminScreen", out.last { it.startsWith("<< screen") })
        // 9 is clamped to 2.0, and "x" cannot be read, so the volume stays 1.0.
        assertTrue(save("9").any { "\"volume\":2.0" in it })
        assertTrue(save("x").any { "\"volume\":1.0,\"shuffle\":true}},\"battle" in it })
    }

    @Test
    fun `preview plays a cached song at once and waits for a download otherwise`() {
        cached(h, "hello")
        val out = Launch.run(listOf(), "recv norrolia:admin_data str:@$admin", "click 200 110", "click 315 98")
        assertTrue("<< sound norrolia-runtime:$h 0.0 1.0 stream 5 bytes" in out)
        cache.deleteRecursively()
        // With the cache emptied, the preview plays only after the request has been answered and
        // the chunk processed.
        val later = Launch.run(listOf(), "recv norrolia:admin_data str:@$admin", "click 200 110", "click 315 98", "tick",
            "recv norrolia:file_chunk str:$h long:0 long:5 str:hello", "tick 2")
        assertTrue(later.indexOf(">> send norrolia:file_request MusicFileRequestPayload(hash=$h, offset=0)") < later.indexOf("<< sound norrolia-runtime:$h 0.0 1.0 stream 5 bytes"))
    }

    @Test
    fun `a song fades toward its target and ends once silent`() {
        // After 20 steps toward 1, volume() reports the 0.5 given to the constructor. After the
        // target becomes 0, method_4793 stays false for 9 steps and turns true on the tenth.
        val song = StreamedSongInstance(h, 0.5f)
        song.targetVolume = 1f
        repeat(20) { song.method_16896() }
        assertEquals(0.5f, song.volume())
        song.targetVolume = 0f
        repeat(9) { song.method_16896() }
        assertFalse(song.method_4793())
        song.method_16896()
        assertTrue(song.method_4793())
    }

    @Test
    fun `the next song goes in order, or shuffled never repeats the last one unless the playlist has no other`() {
        cached(h, "hello"); cached(h2, "world")
        // Both members are private to the MusicController object, so they are opened through
        // reflection.
        val pickNext = MusicController::class.java.getDeclaredMethod("pickNext", MusicPlaylist::class.java).apply { isAccessible = true }
        val lastHash = MusicController::class.java.getDeclaredField("lastHash").apply { isAccessible = true }
        val ordered = MusicPlaylist().apply { songs = mutableListOf(h, h2); shuffle = false }
        // Without shuffle the songs go in order and wrap around: h, h2, then h.
        assertEquals(listOf(h, h2, h), List(3) { pickNext.invoke(MusicController, ordered) })
        val shuffled = MusicPlaylist().apply { songs = mutableListOf(h, h2); shuffle = true }
        lastHash.set(MusicController, h)
        // With h as the last song, ten shuffled picks all give h2.
        assertTrue(List(10) { pickNext.invoke(MusicController, shuffled) }.all { it == h2 })
        val twice = MusicPlaylist().apply { songs = mutableListOf(h, h); shuffle = true }
        // When the list holds only h, h is returned again.
        assertEquals(h, pickNext.invoke(MusicController, twice))
    }
}
