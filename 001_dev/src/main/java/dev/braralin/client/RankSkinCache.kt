package dev.braralin.client

import com.mojang.authlib.GameProfile
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_634
import net.minecraft.class_640
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Small cache that resolves a player UUID to a [class_2960] identifier whose
 * texture holds their current skin. Used to render avatar heads in the Ranked
 * UI.
 *
 * Two lookup paths, in order:
 * 1. [net.minecraft.class_640] in the player list — its skin textures are
 *    already known to the client, so they can be used instantly.
 * 2. Async lookup through the client's skin provider for players not
 *    currently in the player list.
 *
 * The cache is UUID-keyed and lives for the whole client session; clear via
 * [clear] to invalidate.
 */
@Environment(EnvType.CLIENT)
object RankSkinCache {
    private val cache = ConcurrentHashMap<UUID, Entry>()
    private val STEVE: class_2960 = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png")

    /**
     * Returns the texture id to use for [uuid] (the player UUID) — or `null` if
     * the request is in flight and the caller should fall back to a placeholder
     * for this frame. Triggers an async lookup on cache miss.
     */
    fun getFaceTexture(uuid: UUID, name: String): class_2960? {
        val cached = cache[uuid]
        if (cached != null) {
            return when (cached.state) {
                State.READY  -> cached.textureId
                State.FAILED -> STEVE
                State.LOADING -> null
            }
        }
        val client = class_310.method_1551()

        // 1) Player list (instant, no network).
        val connection: class_634? = client.method_1562()
        val playerList: Collection<class_640>? = connection?.method_2880()
        if (playerList != null) {
            val entry = playerList.firstOrNull { it.method_2966().id == uuid }
            if (entry != null) {
                val textures = entry.method_52810()
                val skinId = textures.comp_1626()
                if (skinId != null) {
                    cache[uuid] = Entry(State.READY, skinId)
                    return skinId
                }
            }
        }

        // 2) Async skin provider lookup.
        cache[uuid] = Entry(State.LOADING)
        val profile = GameProfile(uuid, name)
        val future = client.method_1582().method_52863(profile)
        future.thenAccept { textures ->
            client.execute {
                val skinId = textures.comp_1626()
                cache[uuid] = Entry(State.READY, skinId ?: STEVE)
            }
        }.exceptionally {
            cache[uuid] = Entry(State.FAILED)
            null
        }
        return null
    }

    fun clear() {
        cache.clear()
    }

    enum class State { LOADING, READY, FAILED }

    data class Entry(
        val state: State,
        val textureId: class_2960? = null,
    )
}
