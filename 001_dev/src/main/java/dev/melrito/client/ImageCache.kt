/*
 * Downloads images from http or https URLs on a pool of four daemon threads, turns them into
 * textures on the client thread, and keeps one Entry per URL in a shared map. get starts a
 * download the first time a URL is asked for and returns the texture id only once that URL's entry
 * is READY. preload starts downloads early for URLs that have no entry yet. A loaded URL goes from
 * LOADING to READY or FAILED. FAILED entries are not tried again until clear empties the map, and
 * clear first queues the release of every READY texture.
 */
package dev.melrito.client

import java.io.ByteArrayInputStream
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
object ImageCache {

    private val logger = LoggerFactory.getLogger("IxvoNorMenu/ImageCache")

    /**
     * get treats PENDING the same as a missing entry. No shown code stores PENDING.
     */
    enum class State { PENDING, LOADING, READY, FAILED }

    data class Entry(
        val state: State,
        val textureId: class_2960? = null,
        val width: Int = 0,
        val height: Int = 0,
    )

    /**
     * Keys are the exact URL strings. Both loader threads and the client thread write to this map.
     */
    private val cache   = ConcurrentHashMap<String, Entry>()
    private val executor: ExecutorService = Executors.newFixedThreadPool(4) { r ->
        Thread(r, "sqm-image-loader").apply { isDaemon = true }
    }

    /** Return the texture id if the texture is ready, null otherwise. */
    fun get(url: String): class_2960? {
        if (url.isBlank()) return null
        val entry = cache[url]
        when (entry?.state) {
            null, State.PENDING -> {
                // The entry is set to LOADING before the task is submitted, so later calls that
                // see it return null and do not submit again.
                cache[url] = Entry(State.LOADING)
                executor.submit { loadImage(url) }
            }
            State.READY   -> return entry.textureId
            State.LOADING, State.FAILED -> return null
        }
        return null
    }

    /** Original image dimensions in pixels, or null if not yet loaded. */
    fun size(url: String): Pair<Int, Int>? {
        val e = cache[url] ?: return null
        // A READY entry with a zero width or height also gives null.
        return if (e.state == State.READY && e.width > 0 && e.height > 0) e.width to e.height else null
    }

    fun preload(urls: List<String>) {
        // Any URL that already has an entry is skipped, FAILED ones included.
        urls.filter { it.isNotBlank() && !cache.containsKey(it) }.forEach { url ->
            cache[url] = Entry(State.LOADING)
            executor.submit { loadImage(url) }
        }
        if (urls.any { it.isNotBlank() }) {
            logger.info("Preloading ${urls.count { it.isNotBlank() }} images...")
        }
    }

    fun clear() {
        val client = class_310.method_1551()
        cache.values.forEach { entry ->
            if (entry.state == State.READY && entry.textureId != null) {
                // Each release is queued on the client thread, but the map is emptied at once. A
                // later get therefore starts a new download.
                client.execute { client.field_1764.method_4615(entry.textureId) }
            }
        }
        cache.clear()
        logger.info("Image cache cleared")
    }

    // ── Internal ─────────────────────────────────────────────────────────────

    private fun loadImage(url: String) {
        try {
            logger.debug("Downloading image: $url")
            val uri = URI.create(url)
            // A string with no scheme gives a null scheme, which fails this check. So do file and
            // other schemes, and no connection is opened for them.
            if (uri.scheme !in listOf("http", "https")) {
                logger.warn("Rejected non-http URL: $url")
                cache[url] = Entry(State.FAILED); return
            }
            val connection = uri.toURL().openConnection()
            connection.connectTimeout = 5000
            connection.readTimeout    = 10000
            connection.setRequestProperty("User-Agent", "MelriTo/1.0")

            val bytes = connection.getInputStream().use { it.readBytes() }
            if (bytes.isEmpty()) {
                logger.warn("Empty response for: $url")
                cache[url] = Entry(State.FAILED); return
            }

            // The image is decoded on the loader thread. Only the texture registration is passed
            // to the client thread.
            val nativeImage = class_1011.method_4309(ByteArrayInputStream(bytes))

            // Must register GL texture on render thread
            class_310.method_1551().execute {
                try {
                    // A negative hash such as -255 gives the hex string "-ff", which is trimmed to
                    // "ff".
                    val id      = url.hashCode().toString(16).trimStart('-')
                    val texId   = class_2960.method_60655("huataewmonmenu", "dynamic/$id")
                    val texture = class_1043(nativeImage)
                    class_310.method_1551().field_1764.method_4616(texId, texture)
                    cache[url] = Entry(State.READY, texId, nativeImage.method_4307(), nativeImage.method_4323())
                    logger.debug("Image ready: $url -> $texId")
                } catch (e: Exception) {
                    logger.error("Failed to register texture for $url: ${e.message}")
                    cache[url] = Entry(State.FAILED)
                }
            }
        } catch (e: Exception) {
            // A malformed URI, a timeout, a read error or a decode failure all end up here and
            // mark the URL FAILED.
            logger.warn("Failed to download image '$url': ${e.message}")
            cache[url] = Entry(State.FAILED)
        }
    }
}
