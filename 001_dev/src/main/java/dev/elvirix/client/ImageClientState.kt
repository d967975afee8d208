package dev.elvirix.client

import com.google.gson.Gson

import dev.elvirix.config.ImageManifest
import dev.elvirix.config.ImageMeta
import dev.elvirix.config.ImagePlacement

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import org.slf4j.LoggerFactory

/**
 * The client's copy of the server library and placements, plus the local placing / edit-mode state.
 * [canEdit] turns on when the server opens the Image Menu for this player (its only admin signal).
 */
@Environment(EnvType.CLIENT)
object ImageClientState {
    private val logger = LoggerFactory.getLogger("ElviRix/State")
    private val gson = Gson()

    @Volatile var manifest = ImageManifest()
    var placing: PlacingState? = null
    var editMode = false
    var canEdit = false

    fun metaFor(hash: String): ImageMeta? = manifest.images.firstOrNull { it.hash == hash }

    /** A whole manifest: replaces library and placements, keeps a drag in progress, prunes files no longer referenced. */
    fun applyManifest(json: String) {
        val m = parse(json, ImageManifest::class.java) ?: return
        val old = ImageEditController.currentDragSnapshot()
        manifest = m
        ImageEditController.reapplyAfterManifest(old)
        val valid = HashSet<String>()
        m.images.forEach { valid.add(it.hash) }
        m.placements.forEach { valid.add(it.hash); valid.addAll(it.slideshow) }
        ImageDownloader.prune(valid)
        ImageTextureCache.prune(valid)
    }

    /** One new or changed placement: replaces the one with its id, or is added. */
    fun applyPlacement(json: String) {
        val p = parse(json, ImagePlacement::class.java) ?: return
        val old = ImageEditController.currentDragSnapshot()
        val list = manifest.placements
        val i = list.indexOfFirst { it.id == p.id }
        if (i >= 0) list[i] = p else list.add(p)
        ImageEditController.reapplyAfterManifest(old)
    }

    private fun <T> parse(json: String, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: Exception) {
        logger.error("bad ${type.simpleName} json: ${e.message}")
        null
    }

    fun clear() {
        manifest = ImageManifest()
        placing = null
        editMode = false
        canEdit = false
    }
}
