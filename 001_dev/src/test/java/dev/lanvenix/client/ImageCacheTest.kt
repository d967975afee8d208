/*
 * Checks that ImageCache.get on a URL that cannot load returns null without throwing. It also
 * checks that the private loading map ends empty, first after waiting and then right after a
 * repeat call.
 */
package dev.lanvenix.client

import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ImageCacheTest {
    @Test
    fun `a failing image URL gives null, throws nothing and leaves nothing loading`() {
        // The private loading field is read through reflection so its size can be watched from
        // outside.
        val loading = ImageCache::class.java.getDeclaredField("loading").apply { isAccessible = true }.get(ImageCache) as Map<*, *>
        assertNull(ImageCache.get("ftp://x/a.png"))
        val until = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to 5 s while the background load gives up.
        while (loading.isNotEmpty() && System.currentTimeMillis() < until) Thread.sleep(10)
        assertTrue(loading.isEmpty())
        assertNull(ImageCache.get("ftp://x/a.png"))
        assertTrue(loading.isEmpty())
    }
}
