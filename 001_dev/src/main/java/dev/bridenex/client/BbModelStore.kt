package dev.bridenex.client

import dev.bridenex.BpModelInfo
import dev.ixvonor.bbmodel.BbAnimParser
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import org.slf4j.LoggerFactory

/**
 * Custom backpack models: the server's manifest (name → sha1) and the models parsed by sha1.
 * A model not yet here is asked of [BpModelDownloader]; until it arrives the caller draws its fallback.
 */
@Environment(EnvType.CLIENT)
object BbModelStore {
    private val logger = LoggerFactory.getLogger("HuataewBackpack")

    private val manifest = HashMap<String, BpModelInfo>()
    private val baked = HashMap<String, BakedBbModel>()
    private val failed = HashSet<String>()

    fun onManifest(infos: List<BpModelInfo>) {
        manifest.clear()
        infos.filter { it.name.isNotBlank() && it.sha1.isNotBlank() }.forEach { manifest[it.name] = it }
        // Evict models no longer in the manifest.
        val live = manifest.values.map { it.sha1 }.toHashSet()
        baked.keys.filter { it !in live }.forEach { baked.remove(it)?.model?.release() }
        failed.retainAll(live)
    }

    /** The model named [name], or null while it is unknown, downloading or broken. */
    fun bakedFor(name: String): BakedBbModel? {
        val info = manifest[name] ?: return null
        baked[info.sha1]?.let { return it }
        if (info.sha1 !in failed) BpModelDownloader.request(info.name, info.sha1)
        return null
    }

    /** A downloaded, verified model file: parse it. */
    fun onDownloaded(sha1: String, bytes: ByteArray) {
        try {
            baked[sha1] = BakedBbModel(BbAnimParser.parse(String(bytes, Charsets.UTF_8), "bridenex", sha1))
        } catch (e: Exception) {
            logger.error("[HuataewBackpack] model $sha1 failed to parse: ${e.message}")
            failed.add(sha1)
        }
    }

    /** A download that came to nothing (bad chunk or SHA-1 mismatch): not asked for again. */
    fun onFailed(sha1: String) {
        failed.add(sha1)
    }

    fun clear() {
        baked.values.forEach { it.model.release() }
        baked.clear(); manifest.clear(); failed.clear()
    }
}
