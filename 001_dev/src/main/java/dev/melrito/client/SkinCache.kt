package dev.melrito.client

import com.mojang.authlib.GameProfile

import dev.melrito.network.OnlinePlayerInfo

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
object SkinCache {

    private val logger = LoggerFactory.getLogger("AcmeHub/SkinCache")

    // LOADING is set immediately so getFaceTexture never fires two concurrent requests
    // for the same UUID; the async result is stored as READY on the client thread,
    // or as FAILED if the lookup throws.
    enum class State { LOADING, READY, FAILED }
    data class Entry(val state: State, val textureId: class_2960? = null)

    private val cache = ConcurrentHashMap<UUID, Entry>()
    private val STEVE_SKIN: class_2960 =
        class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png")

    /** Texture to draw for this player's face (8×8 front + 8×8 hat), or null if not ready. */
    fun getFaceTexture(uuid: UUID, name: String): class_2960? {
        val mc = class_310.method_1551()

        // Fast path: player is already in the tab list — grab synchronously, no async needed.
        val ple = mc.method_1562()?.method_2880()?.find { it.method_2966().id == uuid }
        if (ple != null) {
            val id = ple.method_52810().comp_1626()
            if (id != null) {
                cache[uuid] = Entry(State.READY, id)
                return id
            }
        }

        val cached = cache[uuid]
        return when (cached?.state) {
            null -> {
                // Mark Loading BEFORE dispatching so concurrent callers don't both fire.
                cache[uuid] = Entry(State.LOADING)
                loadSkinAsync(uuid, name)
                null
            }
            State.READY   -> cached.textureId
            State.LOADING -> null
            State.FAILED  -> STEVE_SKIN   // show Steve face instead of nothing
        }
    }

    private fun loadSkinAsync(uuid: UUID, name: String) {
        val mc = class_310.method_1551()
        val profile = GameProfile(uuid, name)

        mc.method_1582().method_52863(profile).thenAccept { textures ->
            mc.execute {
                val id = textures.comp_1626()
                if (id != null) {
                    logger.debug("Skin loaded (async) for $name")
                    cache[uuid] = Entry(State.READY, id)
                } else {
                    cache[uuid] = Entry(State.READY, STEVE_SKIN)
                }
            }
        }.exceptionally { e ->
            logger.warn("Failed to load skin for $name: ${e.message}")
            cache[uuid] = Entry(State.FAILED)
            null
        }
    }

    /** No-op: faces are loaded lazily by [getFaceTexture]. */
    fun preload(players: List<OnlinePlayerInfo>) {
    }

    fun clear() = cache.clear()
}
