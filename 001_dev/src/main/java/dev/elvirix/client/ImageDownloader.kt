package dev.elvirix.client

import dev.elvirix.network.ImageFileChunkPayload
import dev.elvirix.network.ImageFileRequestPayload
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310
import org.slf4j.LoggerFactory

/**
 * Client side of the pull-based image transfer. Holds a request queue, downloads one image at a time
 * by chunk `offset`, streams each chunk straight to a `.part` file, hashes the finished file off-thread,
 * and renames it to `<sha1>.img` in [cacheDir]. A request is re-sent for the current `offset` if no
 * chunk has arrived for [RESEND_AFTER_MS].
 */
@Environment(EnvType.CLIENT)
object ImageDownloader {

    private val logger = LoggerFactory.getLogger("ElviRix/Download")

    fun fileFor(hash: String): File = File(cacheDir, "$hash.img")

    fun isCached(hash: String): Boolean = fileFor(hash).exists()

    /**
     * Download progress for [hash]: null = neither queued nor downloading, 0f..1f = queued or
     * downloading, 1f = cached and ready.
     */
    fun progress(hash: String): Float? = when {
        isCached(hash) -> 1f
        hash == active -> if (activeTotal > 0) received.toFloat() / activeTotal else 0f
        hash in queue -> 0f
        else -> null
    }

    /** The cache directory (`config/elvirix-cache`). */
    val cacheDir: File = File("config/elvirix-cache")

    /** Ensure [hash] is downloaded (cached already, already queued, or being fetched → no-op). */
    fun request(hash: String) {
        if (hash.isBlank() || isCached(hash) || hash == active || hash in queue) return
        queue.addLast(hash)
    }

    private val queue = ArrayDeque<String>()
    @Volatile
    private var active: String? = null
    private var raf: RandomAccessFile? = null
    private var received = 0L
    @Volatile
    private var activeTotal = -1L // total size of the active file — a single volatile write, safe to poll from the UI thread
    private var requestPending = false
    @Volatile
    private var verifying = false // hashing the finished file off-thread; don't ask for the next chunk
    private var lastActivityMs = 0L

    /** Called each client tick: starts the next download, or re-requests a stalled chunk. */
    fun tick() {
        if (verifying) return // wait for the background hash to finish before the next download
        val cur = active
        if (cur == null) {
            val next = queue.removeFirstOrNull() ?: return
            if (isCached(next)) return // already cached
            try {
                cacheDir.mkdirs()
                val part = File(cacheDir, "$next.part")
                part.delete()
                raf = RandomAccessFile(part, "rw")
                received = 0L
                activeTotal = -1L
                active = next
                requestPending = true
                lastActivityMs = System.currentTimeMillis()
                ClientPlayNetworking.send(ImageFileRequestPayload(next, 0))
            } catch (e: Exception) {
                logger.error("download start failed for $next: ${e.message}")
                active = null
            }
        } else if (!requestPending) {
            requestPending = true
            lastActivityMs = System.currentTimeMillis()
            ClientPlayNetworking.send(ImageFileRequestPayload(cur, received))
        } else if (System.currentTimeMillis() - lastActivityMs > RESEND_AFTER_MS) {
            // No response for the current chunk — re-ask for the same offset (resumes where we are).
            lastActivityMs = System.currentTimeMillis()
            ClientPlayNetworking.send(ImageFileRequestPayload(cur, received))
        }
    }

    /** A chunk arrived: write it to the temp file and request the next; verify + cache when complete. */
    fun onChunk(p: ImageFileChunkPayload) {
        val cur = active ?: return
        if (p.hash != cur) return // stale/ignore
        try {
            lastActivityMs = System.currentTimeMillis()
            activeTotal = p.total
            raf?.seek(p.offset)
            raf?.write(p.bytes)
            received = p.offset + p.bytes.size
            requestPending = false
            if (received >= p.total) {
                // Final chunk: close the writer now, then hash off-thread and finish on the client thread.
                raf?.close()
                raf = null
                verifying = true
                val part = File(cacheDir, "$cur.part")
                CompletableFuture.runAsync {
                    val ok = try {
                        sha1(part) == cur
                    } catch (e: Exception) {
                        false
                    }
                    class_310.method_1551().execute {
                        if (ok) {
                            part.renameTo(fileFor(cur))
                            logger.info("cached image $cur (${p.total} bytes)")
                        } else {
                            logger.error("hash mismatch for $cur — discarded")
                            part.delete()
                        }
                        active = null
                        verifying = false
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("chunk handling failed for $cur: ${e.message}")
            try { raf?.close() } catch (_: Exception) {}
            raf = null
            active = null
            requestPending = false
        }
    }

    /**
     * Drop queued downloads + cached files for hashes no longer referenced by a placed image ([validHashes]).
     */
    fun prune(validHashes: Set<String>) {
        queue.removeAll { it !in validHashes }
        // Abort a download for a removed image so a re-added one isn't blocked behind it.
        val cur = active
        if (cur != null && !verifying && cur !in validHashes) {
            try { raf?.close() } catch (_: Exception) {}
            raf = null
            File(cacheDir, "$cur.part").delete()
            active = null
            requestPending = false
            logger.info("aborted download of removed image $cur")
        }
        cacheDir.listFiles()?.forEach { f ->
            when {
                f.name.endsWith(".img") -> {
                    val h = f.name.removeSuffix(".img")
                    if (h.length == 40 && h.all { it in "0123456789abcdef" } && h !in validHashes && f.delete()) {
                        logger.info("pruned removed image $h")
                    }
                }
                f.name.endsWith(".part") -> {
                    // Stray temp file — remove unless it's the one still downloading.
                    if (f.name.removeSuffix(".part") != active) f.delete()
                }
            }
        }
    }

    /** On disconnect: drop the in-flight download + queue. */
    fun onDisconnect() {
        try { raf?.close() } catch (_: Exception) {}
        raf = null
        active?.let { File(cacheDir, "$it.part").delete() }
        active = null
        queue.clear()
        requestPending = false
        verifying = false
    }

    /** SHA-1 of a file, streamed in chunks (constant memory). */
    private fun sha1(f: File): String {
        val md = MessageDigest.getInstance("SHA-1")
        FileInputStream(f).use { ins ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = ins.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    private const val RESEND_AFTER_MS = 3000L
}
