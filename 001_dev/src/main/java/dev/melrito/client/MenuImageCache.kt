package dev.melrito.client

import dev.melrito.network.RequestMenuImageDataPayload
import dev.melrito.network.RequestMenuImagesPayload

import java.util.concurrent.ConcurrentHashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

import org.slf4j.LoggerFactory

/**
 * Client cache of menu images sent by the server. Requests the bytes of each image on first
 * access, decodes them to a [class_1011] and uploads them as a dynamic texture, keyed by image name.
 */
@Environment(EnvType.CLIENT)
object MenuImageCache {

    private val logger = LoggerFactory.getLogger("IxvoNorMenu/MenuImg")

    enum class State { LOADING, READY, FAILED }
    private class Entry(val state: State, val texId: class_2960? = null, val w: Int = 0, val h: Int = 0)

    private val cache = ConcurrentHashMap<String, Entry>()
    /** Server-side image names. */
    @Volatile var available: List<String> = emptyList()

    fun requestList() { ClientPlayNetworking.send(RequestMenuImagesPayload()) }

    /** Returns the dynamic texture id for [name] once loaded (requesting it on first access). */
    fun get(name: String): class_2960? {
        if (name.isBlank()) return null
        val e = cache[name]
        when (e?.state) {
            null -> { cache[name] = Entry(State.LOADING); ClientPlayNetworking.send(RequestMenuImageDataPayload(name)) }
            State.READY -> return e.texId
            else -> {}
        }
        return null
    }

    /** Pixel dimensions of a loaded image, or null if not ready. */
    fun size(name: String): Pair<Int, Int>? {
        val e = cache[name] ?: return null
        return if (e.state == State.READY && e.w > 0 && e.h > 0) e.w to e.h else null
    }

    fun putBytes(name: String, bytes: ByteArray) {
        if (bytes.isEmpty()) { cache[name] = Entry(State.FAILED); return }
        val mc = class_310.method_1551()
        mc.execute {
            try {
                val img = class_1011.method_4309(bytes.inputStream())
                val texId = class_2960.method_60655("huataewmonmenu", "local/" + name.lowercase().replace(Regex("[^a-z0-9_]"), "_") + "_" + name.hashCode().toString(16).trimStart('-'))
                mc.field_1764.method_4616(texId, class_1043(img))
                cache[name] = Entry(State.READY, texId, img.method_4307(), img.method_4323())
            } catch (e: Exception) {
                logger.warn("decode menu image '$name' failed: ${e.message}")
                cache[name] = Entry(State.FAILED)
            }
        }
    }

    fun clear() {
        val mc = class_310.method_1551()
        for (e in cache.values) if (e.state == State.READY && e.texId != null) { val t = e.texId; mc.execute { mc.field_1764.method_4615(t) } }
        cache.clear()
        available = emptyList()
    }
}
