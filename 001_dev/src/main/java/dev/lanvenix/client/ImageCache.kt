/*
 * Downloads images from http or https URLs on two daemon worker threads, registers each one as a
 * texture on the client thread, and returns its id on later lookups. get() never blocks. The first
 * call for a URL marks it in loading and queues a download, and it returns null until the
 * client-thread task puts the id in cache. A URL that fails goes into failed and is never tried
 * again. All three concurrent maps are shared by callers, workers and the client thread, and
 * clear() empties every one so failed URLs can load again.
 */
package dev.lanvenix.client

import java.io.ByteArrayInputStream
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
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

    private val logger = LoggerFactory.getLogger("Lanvenix/ImageCache")
    private val cache = ConcurrentHashMap<String, class_2960>()
    private val failed = ConcurrentHashMap.newKeySet<String>()
    private val loading = ConcurrentHashMap<String, Boolean>()

    private val executor = Executors.newFixedThreadPool(2) { r ->
        Thread(r, "lanvenix-image-cache").also { it.isDaemon = true }
    }

    // Returns the texture id once loaded; the first call for a URL starts a background download
    fun get(url: String): class_2960? {
        if (url.isBlank()) return null
        // A failed URL has no cache entry, so this returns null at once and no new download
        // starts.
        if (cache.containsKey(url) || url in failed) return cache[url]

        // putIfAbsent returns null only to the first caller, so concurrent calls for one URL start
        // only one download.
        if (loading.putIfAbsent(url, true) == null) {
            startDownload(url)
        }

        return null
    }

    private fun startDownload(url: String) {
        executor.submit {
            try {
                val uri = URI(url)
                val scheme = uri.scheme?.lowercase()
                // require throws IllegalArgumentException, which the outer catch logs, so the URL
                // is marked failed.
                require(scheme == "http" || scheme == "https") { "Unsupported image URL scheme: ${uri.scheme}" }
                val bytes = uri.toURL().openStream().use { it.readBytes() }

                // Texture registration has to run on the client thread
                class_310.method_1551().execute {
                    try {
                        val img = class_1011.method_4309(ByteArrayInputStream(bytes))
                        val tex = class_1043(img)

                        // The id comes from the hex form of the URL's hashCode, so the same URL
                        // always maps to the same id.
                        val safeId = "lanvenix_img_${Integer.toHexString(url.hashCode())}"
                        val id = class_2960.method_60655("lanvenix", safeId)
                        class_310.method_1551().field_1764.method_4616(id, tex)

                        cache[url] = id
                        loading.remove(url)
                    } catch (e: Exception) {
                        logger.warn("Failed to register image $url: ${e.message}")
                        failed.add(url)
                        loading.remove(url)
                    }
                }

            } catch (e: Exception) {
                logger.warn("Failed to fetch image $url: ${e.message}")
                failed.add(url)
                loading.remove(url)
            }
        }
    }

    /**
     * In-flight downloads are not cancelled and may still fill cache after this call.
     */
    fun clear() {
        cache.clear()
        failed.clear()
        loading.clear()
    }
}
