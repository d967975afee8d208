package dev.norrolia.client

import dev.norrolia.network.MusicFileChunkPayload
import dev.norrolia.network.MusicFileRequestPayload
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310
import org.slf4j.LoggerFactory

/**
 * Client-side cache manager + downloader. Downloads one song at a time, asking
 * the server for the next chunk only after the previous one has arrived.
 *
 * Cache lives in `config/` so it survives restarts. Downloaded files are
 * verified against the server-provided SHA-1 before they're considered playable.
 */
@Environment(EnvType.CLIENT)
object MusicDownloader {
    private val logger = LoggerFactory.getLogger("NorroLia/Download")

    val cacheDir: File = File("config/norrolia-cache")

    fun fileFor(hash: String): File = File(cacheDir, "$hash.ogg")
    fun isCached(hash: String): Boolean = fileFor(hash).exists()

    // --- Queue ---
    private val queue = ArrayDeque<String>()
    @Volatile private var active: String? = null

    /** Progress fraction [0..1] for a given hash, or null if it is neither cached, downloading nor queued. */
    fun progress(hash: String): Float? = when {
        isCached(hash) -> 1f
        hash == active -> if (activeTotal > 0) receivedBytes.toFloat() / activeTotal else 0f
        queue.contains(hash) -> 0f
        else -> null
    }

    fun request(hash: String) {
        if (isSha1Hex(hash) && !isCached(hash) && hash != active && hash !in queue) queue.add(hash)
    }

    private fun isSha1Hex(hash: String): Boolean =
        hash.length == 40 && hash.all { it in "0123456789abcdef" }

    // --- Transfer state ---
    private var raf: RandomAccessFile? = null
    private var receivedBytes = 0L
    @Volatile private var activeTotal = -1L
    private var requestPending = false
    @Volatile private var verifying = false

    /** Called once per client tick to keep the pipeline moving. */
    fun tick() {
        if (verifying) return
        val cur = active
        if (cur == null) {
            val next = queue.removeFirstOrNull() ?: return
            if (isCached(next)) return // already cached
            try {
                cacheDir.mkdirs()
                val part = File(cacheDir, "$next.part")
                part.delete() // always start from scratch
                raf = RandomAccessFile(part, "rw")
                receivedBytes = 0L; activeTotal = -1L
                active = next
                requestPending = true
                ClientPlayNetworking.send(MusicFileRequestPayload(next, 0L))
            } catch (e: Exception) {
                logger.error("download start failed for $next: ${e.message}")
                active = null
            }
        } else if (!requestPending) {
            requestPending = true
            ClientPlayNetworking.send(MusicFileRequestPayload(cur, receivedBytes))
        }
    }

    fun onChunk(p: MusicFileChunkPayload) {
        val cur = active ?: return
        if (p.hash != cur) return // stale chunk from a cancelled/old download
        try {
            activeTotal = p.total
            val r = raf
            r?.seek(p.offset.toLong())
            r?.write(p.bytes)
            receivedBytes = p.offset.toLong() + p.bytes.size
            requestPending = false
            if (receivedBytes >= p.total) {
                raf?.close(); raf = null
                verifying = true
                verifyAsync(cur, p.total)
            }
        } catch (e: Exception) {
            logger.error("chunk handling failed for $cur: ${e.message}")
            try { raf?.close() } catch (_: Exception) {}
            raf = null; active = null; requestPending = false
        }
    }

    /** Hashes the finished partial file off-thread, then keeps or discards it on the client thread. */
    private fun verifyAsync(hash: String, total: Long) {
        val part = File(cacheDir, "$hash.part")
        CompletableFuture.runAsync {
            val ok = try { sha1(part) == hash } catch (_: Exception) { false }
            class_310.method_1551().execute {
                if (ok) {
                    part.renameTo(fileFor(hash))
                    logger.info("cached song $hash ($total bytes)")
                } else {
                    logger.error("hash mismatch for $hash — discarded")
                    part.delete()
                }
                active = null; verifying = false
            }
        }
    }

    /** Deletes cached songs that are no longer in the server's library, plus orphan partials. */
    fun prune(validHashes: Set<String>) {
        queue.removeAll { it !in validHashes }
        cacheDir.listFiles()?.forEach { f ->
            when {
                f.name.endsWith(".ogg") -> {
                    val hash = f.name.removeSuffix(".ogg")
                    if (hash.length == 40 && hash.all { it in "0123456789abcdef" } && hash !in validHashes) {
                        if (f.delete()) logger.info("pruned removed song $hash")
                    }
                }
                f.name.endsWith(".part") -> {
                    if (f.name.removeSuffix(".part") != active) f.delete()
                }
            }
        }
    }

    /** Call on disconnect to release file handles and stop in-flight work. */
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
