package dev.bridenex.client

import dev.bridenex.network.BpModelChunkPayload
import dev.bridenex.network.BpModelRequestPayload
import java.security.MessageDigest
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import org.slf4j.LoggerFactory

/**
 * Pulls model files from the server: sends model_request, joins the chunks by offset in memory up to
 * their total, checks the SHA-1 and hands the bytes to [BbModelStore]. A request with no chunk for
 * [RESEND_AFTER_MS] is sent again.
 */
@Environment(EnvType.CLIENT)
object BpModelDownloader {
    private val logger = LoggerFactory.getLogger("HuataewBackpack")

    private class Download(val name: String) {
        var data: ByteArray? = null
        val offsets = HashSet<Int>()
        var received = 0
        var lastActivityMs = System.currentTimeMillis()
    }

    private val active = HashMap<String, Download>() // sha1 → download

    /** Ensure the model [sha1] is being fetched (already fetching → no-op). */
    fun request(name: String, sha1: String) {
        if (sha1 in active) return
        active[sha1] = Download(name)
        ClientPlayNetworking.send(BpModelRequestPayload(name, sha1))
    }

    fun onChunk(p: BpModelChunkPayload) {
        val d = active[p.sha1] ?: return // stale/ignore
        d.lastActivityMs = System.currentTimeMillis()
        if (p.total <= 0 || p.offset < 0 || p.offset.toLong() + p.bytes.size > p.total || (d.data?.size ?: p.total) != p.total) {
            fail(p.sha1, "bad chunk at ${p.offset}/${p.total}")
            return
        }
        val data = d.data ?: ByteArray(p.total).also { d.data = it }
        p.bytes.copyInto(data, p.offset)
        if (d.offsets.add(p.offset)) d.received += p.bytes.size
        if (d.received < p.total) return
        active.remove(p.sha1)
        if (sha1(data) != p.sha1.lowercase()) {
            logger.error("[HuataewBackpack] hash mismatch for model ${d.name} — discarded")
            BbModelStore.onFailed(p.sha1)
            return
        }
        BbModelStore.onDownloaded(p.sha1, data)
    }

    /** Each client tick: re-asks for a download that has stalled. */
    fun tick() {
        val now = System.currentTimeMillis()
        for ((sha1, d) in active) {
            if (now - d.lastActivityMs <= RESEND_AFTER_MS) continue
            d.lastActivityMs = now
            ClientPlayNetworking.send(BpModelRequestPayload(d.name, sha1))
        }
    }

    fun onDisconnect() {
        active.clear()
    }

    private fun fail(sha1: String, why: String) {
        logger.error("[HuataewBackpack] model $sha1: $why — discarded")
        active.remove(sha1)
        BbModelStore.onFailed(sha1)
    }

    private fun sha1(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

    private const val RESEND_AFTER_MS = 3000L
}
