package dev.elvirix.client

import java.awt.AlphaComposite
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import javax.imageio.metadata.IIOMetadataNode
import kotlin.math.max
import kotlin.math.min
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Turns cached image files into real ingame textures. JPG/PNG register as a single static
 * frame; GIFs are decoded with ImageIO into one texture per frame plus timings, downscaled
 * and frame-capped so memory can't explode.
 *
 * Registered textures are reclaimed after [IDLE_UNLOAD_MS] without a [get] query, and anything
 * dropped from the valid set is destroyed by [prune]. GPU textures aren't Java objects, so the
 * VM can't reclaim them by reference alone; they are released explicitly through [destroy].
 */
@Environment(EnvType.CLIENT)
object ImageTextureCache {
    class Entry(
        val frames: List<class_2960>,
        val delaysMs: IntArray,
        val totalCycleMs: Int,
        val width: Int,
        val height: Int,
    ) {
        /** Updated on every [get]; the idle sweeper frees entries that stop being queried. */
        @Volatile
        var lastUsedMs: Long = System.currentTimeMillis()

        /** Frame to show at "now" (animated GIF cycling). */
        fun frameNow(): class_2960 {
            if (frames.size == 1) return frames[0]
            var t = (System.currentTimeMillis() % totalCycleMs).toInt()
            for (i in frames.indices) {
                t -= delaysMs[i]
                if (t < 0) return frames[i]
            }
            return frames.last()
        }
    }

    private val logger: Logger = LoggerFactory.getLogger("ElviRix/Textures")
    private const val MAX_GIF_SIDE = 512
    private const val MAX_GIF_FRAMES = 150
    private const val IDLE_UNLOAD_MS = 60_000L

    private val ready = ConcurrentHashMap<String, Entry>()
    private val loading = ConcurrentHashMap.newKeySet<String>()
    private val failed = ConcurrentHashMap.newKeySet<String>()

    private class Decoded(val frames: List<class_1011>, val delaysMs: IntArray, val width: Int, val height: Int)

    /** Entry if registered, else null. Requests a download or starts a background decode when needed. */
    fun get(hash: String): Entry? {
        val e = ready[hash]
        if (e != null) {
            e.lastUsedMs = System.currentTimeMillis()
            return e
        }
        if (failed.contains(hash) || loading.contains(hash)) return null

        val file = ImageDownloader.fileFor(hash)
        if (!file.exists()) {
            ImageDownloader.request(hash)
            return null
        }
        if (!loading.add(hash)) return null

        CompletableFuture.runAsync {
            try {
                val bytes = file.readBytes()
                val decoded = decode(bytes)
                class_310.method_1551().execute { register(hash, decoded) }
            } catch (e: Exception) {
                logger.error("decode failed for $hash: ${e.message}")
                failed.add(hash)
                loading.remove(hash)
            }
        }
        return null
    }

    private fun decode(bytes: ByteArray): Decoded {
        val isGif = bytes.size > 4 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() &&
            bytes[2] == 'F'.code.toByte() && bytes[3] == '8'.code.toByte()
        if (isGif) return decodeGif(bytes)
        val img = ImageIO.read(ByteArrayInputStream(bytes)) ?: throw IllegalStateException("unreadable image")
        val frames = listOf(toNative(img))
        return Decoded(frames, intArrayOf(0), img.width, img.height)
    }

    private fun decodeGif(bytes: ByteArray): Decoded {
        return ImageIO.createImageInputStream(ByteArrayInputStream(bytes)).use { stream ->
            val reader = ImageIO.getImageReaders(stream).let { if (it.hasNext()) it.next() else throw IllegalStateException("no GIF reader") }
            try {
                reader.setInput(stream)
                val count = reader.getNumImages(true).coerceAtMost(MAX_GIF_FRAMES)
                val w = reader.getWidth(0)
                val h = reader.getHeight(0)

                // Frames are partial updates: each describes a region (imageLeft/Top + its own
                // width/height) to paint onto the running logical canvas. A full canvas is therefore
                // required, otherwise cropped frames would render at the wrong size and position.
                val canvas = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
                val g = canvas.createGraphics()
                val scale = min(1f, MAX_GIF_SIDE.toFloat() / max(w, h))
                val dstW = (w * scale).toInt().coerceAtLeast(1)
                val dstH = (h * scale).toInt().coerceAtLeast(1)

                val frames = ArrayList<class_1011>()
                val delays = ArrayList<Int>()
                try {
                    for (i in 0 until count) {
                        val raw = reader.read(i)
                        var left = 0
                        var top = 0
                        var delayMs = 100
                        var disposal = "none"
                        try {
                            val meta = reader.getImageMetadata(i)
                            val root = meta.getAsTree("javax_imageio_gif_image_1.0") as IIOMetadataNode
                            for (j in 0 until root.length) {
                                val node = root.item(j) as? IIOMetadataNode ?: continue
                                when (node.nodeName) {
                                    "ImageDescriptor" -> {
                                        left = node.getAttribute("imageLeftPosition").toIntOrNull() ?: 0
                                        top = node.getAttribute("imageTopPosition").toIntOrNull() ?: 0
                                    }
                                    "GraphicControlExtension" -> {
                                        val cs = node.getAttribute("delayTime").toIntOrNull() ?: 10
                                        delayMs = (if (cs < 2) 10 else cs) * 10
                                        disposal = node.getAttribute("disposalMethod") ?: "none"
                                    }
                                }
                            }
                        } catch (_: Exception) {
                        }

                        g.drawImage(raw, left, top, null)

                        val out = if (scale < 1f) {
                            val s = BufferedImage(dstW, dstH, BufferedImage.TYPE_INT_ARGB)
                            val sg = s.createGraphics()
                            sg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
                            sg.drawImage(canvas, 0, 0, dstW, dstH, null)
                            sg.dispose()
                            s
                        } else {
                            val s = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
                            val sg = s.createGraphics()
                            sg.drawImage(canvas, 0, 0, null)
                            sg.dispose()
                            s
                        }
                        frames.add(toNative(out))
                        delays.add(delayMs)

                        when (disposal) {
                            "restoreToBackgroundColor" -> {
                                val saved = g.composite
                                g.composite = AlphaComposite.Clear
                                g.fillRect(left, top, raw.width, raw.height)
                                g.composite = saved
                            }
                        }
                    }
                } finally {
                    g.dispose()
                }

                if (frames.isEmpty()) throw IllegalStateException("empty GIF")
                return Decoded(frames, delays.toIntArray(), frames[0].method_4307(), frames[0].method_4323())
            } finally {
                reader.dispose()
            }
        }
    }

    private fun toNative(img: BufferedImage): class_1011 {
        // ImageIO hands out ARGB pixels; the native image takes ABGR, so red and blue are swapped.
        val w = img.width
        val h = img.height
        val argb = IntArray(w * h)
        img.getRGB(0, 0, w, h, argb, 0, w)

        val native = class_1011(w, h, false)
        var idx = 0
        for (y in 0 until h) for (x in 0 until w) {
            val px = argb[idx++]
            val a = (px ushr 24) and 0xFF
            val r = (px ushr 16) and 0xFF
            val gr = (px ushr 8) and 0xFF
            val b = px and 0xFF
            native.method_4305(x, y, (a shl 24) or (b shl 16) or (gr shl 8) or r)
        }
        return native
    }

    private fun register(hash: String, d: Decoded) {
        val mc = class_310.method_1551()
        val ids = d.frames.mapIndexed { i, nativeImg ->
            val id = class_2960.method_60655("elvirix", "dyn/$hash/$i")
            mc.field_1764.method_4616(id, class_1043(nativeImg))
            id
        }
        val total = d.delaysMs.sum().coerceAtLeast(1)
        ready[hash] = Entry(ids, d.delaysMs, total, d.width, d.height)
        loading.remove(hash)
        logger.info("texture ready $hash (${d.frames.size} frame(s), ${d.width}x${d.height})")
    }

    /** Drop registrations for hashes that no longer need to stay resident (validHashes). */
    fun prune(validHashes: Set<String>) {
        ready.keys.filter { it !in validHashes }.forEach { destroy(it) }
        failed.retainAll(validHashes)
    }

    /** Free textures not queried within [IDLE_UNLOAD_MS]. */
    fun sweepIdle() {
        val now = System.currentTimeMillis()
        ready.entries
            .filter { now - it.value.lastUsedMs > IDLE_UNLOAD_MS }
            .forEach { destroy(it.key) }
    }

    /** Destroy one entry's textures and drop its map slot. */
    private fun destroy(hash: String) {
        val entry = ready.remove(hash) ?: return
        val tm = class_310.method_1551().field_1764
        entry.frames.forEach { tm.method_4615(it) }
        logger.info("unloaded texture $hash")
    }

    /** Destroy every registered texture and forget pending and failed loads. */
    fun clear() {
        ready.keys.toList().forEach { destroy(it) }
        loading.clear()
        failed.clear()
    }
}
