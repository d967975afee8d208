package dev.dalvomex.client

import dev.dalvomex.network.NpcSoundChunkPayload
import dev.dalvomex.network.NpcSoundReqPayload
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import kotlin.collections.ArrayDeque
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310
import org.slf4j.LoggerFactory

/**
 * Client-side sound download queue + on-disk cache. Downloads are requested
 * one at a time, reassembled in chunks, verified against the 40-char SHA-1 id,
 * and moved into config/dalvomex-sound-cache/<id>.ogg.
 */
@Environment(EnvType.CLIENT)
object NpcSoundDownloader {

    private val logger = LoggerFactory.getLogger("DalvoMex/Sound")
    val cacheDir = File("config/dalvomex-sound-cache")

    private val queue = ArrayDeque<String>()

    /** The id currently downloading; the queue stalls while non-null. */
    @Volatile
    private var active: String? = null
    private var raf: RandomAccessFile? = null
    private var received = 0L
    private var requestPending = false
    @Volatile
    private var verifying = false

    fun fileFor(hash: String) = File(cacheDir, "$hash.ogg")

    fun isCached(hash: String) = fileFor(hash).exists()

    /** Queue a missing sound for download; duplicates are ignored. */
    fun request(hash: String) {
        if (!isSha1Id(hash) || isCached(hash) || hash == active || hash in queue) return
        queue.add(hash)
    }

    private fun isSha1Id(hash: String) = hash.length == 40 && hash.all { it in "0123456789abcdef" }

    /** Called every client tick: pumps the chunk request loop. */
    fun tick() {
        if (verifying) return // wait until the async hash check has finished
        val cur = active
        if (cur == null) {
            val next = queue.removeFirstOrNull() ?: return
            if (isCached(next)) return
            try {
                cacheDir.mkdirs()
                val part = File(cacheDir, "$next.part")
                part.delete()
                raf = RandomAccessFile(part, "rw")
                received = 0L
                active = next
                requestPending = true
                ClientPlayNetworking.send(NpcSoundReqPayload(next, 0L))
            } catch (e: Exception) {
                logger.error("sound download start failed: ${e.message}")
                active = null
            }
        } else if (!requestPending) {
            requestPending = true
            ClientPlayNetworking.send(NpcSoundReqPayload(cur, received))
        }
    }

    /** Handles an incoming chunk from the server. */
    fun onChunk(p: NpcSoundChunkPayload) {
        val cur = active ?: return
        if (p.hash != cur) return
        try {
            raf?.seek(p.offset)
            raf?.write(p.bytes)
            received = p.offset + p.bytes.size
            requestPending = false
            if (received >= p.total) {
                raf?.close()
                raf = null
                verifying = true
                val part = File(cacheDir, "$cur.part")
                CompletableFuture.runAsync {
                    val ok = try { sha1(part) == cur } catch (e: Exception) { false }
                    class_310.method_1551().execute {
                        if (ok) { part.renameTo(fileFor(cur)); logger.info("cached NPC sound $cur") }
                        else { logger.error("hash mismatch $cur"); part.delete() }
                        active = null
                        verifying = false
                    }
                }
            } else {
                ClientPlayNetworking.send(NpcSoundReqPayload(cur, received))
                requestPending = true
            }
        } catch (e: Exception) {
            logger.error("sound chunk failed: ${e.message}")
            try { raf?.close() } catch (_: Exception) {}
            raf = null
            active = null
            requestPending = false
        }
    }

    /** Drop queued ids that are no longer valid and delete cached files
     *  that are no longer referenced.
     *  @param validHashes every sound id that is still in use. */
    fun prune(validHashes: Set<String>) {
        queue.removeAll { it !in validHashes }
        cacheDir.listFiles()?.forEach { f ->
            val name = f.name
            when {
                name.endsWith(".ogg") -> {
                    val hash = name.removeSuffix(".ogg")
                    // Only delete files named like a SHA-1 id that is no longer valid.
                    if (hash.length == 40 && hash.all { it in "0123456789abcdef" } &&
                        hash !in validHashes
                    ) f.delete()
                }
                name.endsWith(".part") -> {
                    // Don't delete the part file currently being downloaded.
                    if (name.removeSuffix(".part") != active) f.delete()
                }
            }
        }
    }

    /** Teardown on disconnect: drop the active download and clear the queue. */
    fun onDisconnect() {
        try { raf?.close() } catch (_: Exception) {}
        raf = null
        active?.let { File(cacheDir, "$it.part").delete() }
        active = null
        queue.clear()
        requestPending = false
        verifying = false
    }

    private fun sha1(f: File): String {
        val md = MessageDigest.getInstance("SHA-1")
        f.inputStream().use { ins ->
            val buf = ByteArray(65536)
            while (true) { val n = ins.read(buf); if (n < 0) break; md.update(buf, 0, n) }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
