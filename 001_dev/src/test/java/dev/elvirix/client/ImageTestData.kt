package dev.elvirix.client

import java.io.File
import java.nio.file.Files
import java.util.Base64
import standin.Launch

/** The example inputs: tiny.png (2×1, red then blue), its SHA-1 [H], and m.json with p1 (that image) and t1 (text). */
object ImageTestData {
    /**
     * Must stay the SHA-1 of tinyBytes; downloads are checked against it.
     */
    const val H = "46654a7593ba68a774b4a829526326eb6280c60d"
    val tinyBytes: ByteArray = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR42mP4zwAE/wEHAAH/PX2MSQAAAABJRU5ErkJggg==")
    /**
     * p1's size 70 is the byte count of tinyBytes. renderDistance 96 is the range the far
     * placement test falls outside.
     */
    const val MANIFEST = """{"images":[{"name":"logo.png","hash":"$H","width":2,"height":1,"size":70}],"placements":[{"id":"p1","image":"logo.png","hash":"$H","dimension":"minecraft:overworld","x":0.5,"y":65,"z":3.5,"mode":"wall"},{"id":"t1","text":"&aHello|World","dimension":"minecraft:overworld","x":0.5,"y":66,"z":3.5,"mode":"holo","scale":2}],"renderDistance":96}"""

    val tiny = file(".png", tinyBytes)
    val manifest = file(".json", MANIFEST.toByteArray())
    /**
     * One file that every render overwrites.
     */
    val png: File = Files.createTempFile("elvirix", ".png").toFile().apply { deleteOnExit() }

    /** The download cache under the (scratch) working directory, emptied. */
    fun freshCache(): File = File("config/elvirix-cache").apply { deleteRecursively() }

    fun file(suffix: String, bytes: ByteArray): File =
        Files.createTempFile("elvirix", suffix).toFile().apply { writeBytes(bytes); deleteOnExit() }

    /** Starts the stand-in client with a fresh cache, gives it m.json, then runs [commands]. */
    fun run(vararg commands: String): List<String> {
        // Without a fresh cache a previous test's download would satisfy this one's request.
        freshCache()
        return Launch.run(listOf(), "recv elvirix:manifest str:@$manifest", *commands)
    }

    /**
     * File requests are left out so screen tests see only the sends an action makes.
     */
    fun sends(out: List<String>) = out.filter { it.startsWith(">> send") && "file_request" !in it }
}
