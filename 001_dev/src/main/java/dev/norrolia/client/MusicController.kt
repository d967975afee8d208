package dev.norrolia.client

import dev.norrolia.config.MusicPlaylist
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import org.slf4j.LoggerFactory

/**
 * Per-tick music orchestrator. Two modes:
 *  - STREAMER: leave vanilla music alone, admin manages their own audio.
 *  - MUSIC_ON: drive a playlist per dimension / battle phase, streaming
 *    via [StreamedSongInstance] (full volume control + fade-out so
 *    transitions are seamless). Vanilla music is silenced.
 */
@Environment(EnvType.CLIENT)
object MusicController {
    private val logger = LoggerFactory.getLogger("NorroLia/Player")

    @Environment(EnvType.CLIENT)
    enum class Choice { MUSIC_ON, STREAMER }

    @Volatile var choice: Choice? = null

    /** Consumed by tick() to show the music popup once no other screen is open. */
    @Volatile var pendingPopup: Boolean = false

    private var current: StreamedSongInstance? = null
    private var currentContext: String? = null
    private var lastHash: String? = null
    private var orderIndex: Int = 0

    /** Ticks before the next song may start (covers the loop fade-out). */
    private var nextDelay: Int = 0

    /** Live preview playback (admin audition), independent of the playlist/battle. */
    private var preview: StreamedSongInstance? = null

    /** Reflection-resolved battle check so the mod never hard-links Cobblemon. */
    private var battleLookup: (() -> Boolean)? = null
    private var battleLookupFailed = false

    /**
     * Resolves Cobblemon by reflection on first call and caches the lambda; a failed lookup
     * latches battleLookupFailed, so it is never retried and battle is always false from then on.
     */
    private fun isInBattle(): Boolean {
        if (battleLookupFailed) return false
        val lookup = battleLookup ?: try {
            val cls = Class.forName("com.cobblemon.mod.common.client.CobblemonClient")
            val instance = cls.getField("INSTANCE").get(null)
            val m = cls.getMethod("getBattle")
            val fn: () -> Boolean = { m.invoke(instance) != null }
            battleLookup = fn
            fn
        } catch (e: Throwable) {
            battleLookupFailed = true
            logger.warn("Cobblemon battle detection unavailable: ${e.message}")
            return false
        }
        // An error while invoking the cached lookup only counts as "not in battle" for this tick;
        // it does not disable later lookups.
        return try { lookup() } catch (e: Throwable) { false }
    }

    fun onJoin() {
        choice = null
        currentContext = null
        lastHash = null
        orderIndex = 0
    }

    fun onDisconnect() {
        current?.forceDone()
        current = null
        preview?.forceDone()
        preview = null
        pendingPreview = null
        choice = null
        currentContext = null
        pendingPopup = false
    }

    /** Song wanted for preview but not yet downloaded — auto-plays when ready. */
    private var pendingPreview: String? = null

    fun togglePreview(hash: String) {
        val client = class_310.method_1551()
        val p = preview
        // Toggling the preview that is already playing fades it to zero instead of cutting it; the
        // preview field is only cleared by tick once the instance reports done.
        if (p != null && p.hash == hash && !p.method_4793()) {
            p.targetVolume = 0f
            pendingPreview = null
            return
        }
        p?.forceDone()
        preview = null
        // Not cached yet: queue the download and auto-play the preview as soon
        // as it lands (see tick) — so auditioning a song needs no manual
        // download step, and while it downloads the main playlist keeps playing.
        if (!MusicDownloader.isCached(hash)) {
            MusicDownloader.request(hash)
            pendingPreview = hash
            return
        }
        pendingPreview = null
        startPreview(client, hash)
    }

    private fun startPreview(client: class_310, hash: String) {
        // Silence the playlist song while the preview plays.
        current?.targetVolume = 0f
        val instance = StreamedSongInstance(hash, 1f)
        instance.targetVolume = 1f
        preview = instance
        client.method_1483().method_4873(instance)
    }

    fun isPreviewing(hash: String): Boolean {
        val p = preview ?: return false
        return p.hash == hash && !p.method_4793()
    }

    fun tick(client: class_310) {
        // Without a player, both streams are cut at once with forceDone, with no fade.
        val player = client.field_1724 ?: run {
            current?.forceDone()
            current = null
            preview?.forceDone()
            preview = null
            return
        }

        // One-shot: defer the first-run music popup until no other screen
        // is open, then show it.
        if (pendingPopup && client.field_1755 == null) {
            pendingPopup = false
            client.method_1507(MusicPopupScreen())
        }

        // A previewed song finished on its own — clear the marker.
        if (preview?.method_4793() == true) preview = null

        // An audition was waiting on its download — start it the moment it lands.
        pendingPreview?.let { h ->
            if (MusicDownloader.isCached(h)) {
                pendingPreview = null
                startPreview(client, h)
            }
        }

        when (choice) {
            // Until a choice is made, vanilla music is silenced and the playlist fades, so nothing
            // plays.
            null -> {
                suppressVanilla(client)
                stopCurrent()
                return
            }
            Choice.STREAMER -> {
                // Admin's own playlist — never touch their audio.
                stopCurrent()
                return
            }
            Choice.MUSIC_ON -> Unit
        }

        // Preview takes priority: silence ambience, let IT play, skip the
        // normal playlist logic while it's running.
        if (preview != null) {
            suppressVanilla(client)
            return
        }

        val manifest = MusicClientState.manifest ?: return

        // Resolve context + playlist for the current situation.
        val level = client.field_1687
        val dim = level?.method_27983()?.method_29177()?.toString()
        // Battle wins over the dimension, but only if the battle playlist has songs; otherwise the
        // dimension playlist applies.
        val (ctx, playlist) = when {
            isInBattle() && manifest.config.battlePlaylist.songs.isNotEmpty() ->
                "battle" to manifest.config.battlePlaylist
            dim != null -> {
                val p = manifest.config.dimensionPlaylists[dim]
                if (p != null && p.songs.isNotEmpty()) dim to p else null to null
            }
            else -> null to null
        }
        // With no usable playlist this returns before suppressVanilla, so vanilla music is allowed
        // to play.
        if (playlist == null) {
            stopCurrent()
            currentContext = null
            return
        }

        suppressVanilla(client)

        // Re-read volume every tick so a change from the admin UI applies live.
        current?.playlistVolume =
            playlist.volume.toFloat().coerceIn(0f, 2f)

        // Context changed since the current song started: schedule a quick
        // fade-out of the old track and start the new one sooner.
        if (ctx != currentContext) {
            currentContext = ctx
            val old = current
            if (old != null) {
                old.targetVolume = 0f
                // Delays are in client ticks (20 per second): 30 is 1.5 s for the old track's
                // fade, 5 when nothing was playing.
                nextDelay = 30
            } else {
                nextDelay = 5
            }
        }

        val cur = current
        if (cur != null) {
            // Let it run while it's not done and still active in the sound manager.
            if (!cur.method_4793() && client.method_1483().method_4877(cur)) {
                return
            }
            // Only a song still audible when it ended is remembered, so shuffle avoids repeating
            // it.
            if (cur.targetVolume > 0f) lastHash = cur.hash
            current = null
            // 40 ticks is 2 s, replacing any delay set above.
            nextDelay = 40 // fade-out grace before the next track starts
        }

        if (nextDelay > 0) {
            nextDelay--
            return
        }

        val next = pickNext(playlist) ?: return
        val song = StreamedSongInstance(next, playlist.volume.toFloat().coerceIn(0f, 2f))
        song.targetVolume = 1f
        current = song
        lastHash = next
        client.method_1483().method_4873(song)
    }

    /** Fades out the playlist song and drops it once it has finished. */
    private fun stopCurrent() {
        current?.let {
            it.targetVolume = 0f
            // The song stays referenced until its fade completes, so later ticks can drop it.
            if (it.method_4793()) current = null
        }
        current?.let { if (it.method_4793()) current = null }
    }

    private fun suppressVanilla(client: class_310) {
        try { client.method_1538().method_4859() } catch (_: Exception) {}
    }

    private fun pickNext(playlist: MusicPlaylist): String? {
        val songs = playlist.songs.filter { it.isNotBlank() }
        if (songs.isEmpty()) return null
        // Make sure everything in the playlist is downloading.
        songs.forEach { if (!MusicDownloader.isCached(it)) MusicDownloader.request(it) }
        val cached = songs.filter { MusicDownloader.isCached(it) }
        if (cached.isEmpty()) return null
        return if (playlist.shuffle) {
            // Excludes the last song unless it is the only cached one.
            val pool = cached.filter { it != lastHash }.ifEmpty { cached }
            pool.random()
        } else {
            // orderIndex indexes the blank-filtered list; it restarts at 0 if that list shrank.
            if (orderIndex >= songs.size) orderIndex = 0
            // Walk forward until we find a cached entry.
            var tries = 0
            var idx = orderIndex
            while (tries < songs.size && !MusicDownloader.isCached(songs[idx])) {
                idx = (idx + 1) % songs.size; tries++
            }
            // E.g. 3 songs, orderIndex 1, song 1 uncached and song 2 cached: idx 2 plays and
            // orderIndex wraps to 0.
            orderIndex = (idx + 1) % songs.size
            songs[idx].takeIf { MusicDownloader.isCached(it) }
        }
    }

}
