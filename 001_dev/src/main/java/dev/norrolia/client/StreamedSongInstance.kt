package dev.norrolia.client

import java.io.FileInputStream
import java.util.concurrent.CompletableFuture
import kotlin.math.abs
import kotlin.math.sign

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1101
import net.minecraft.class_1111
import net.minecraft.class_1113
import net.minecraft.class_1144
import net.minecraft.class_1146
import net.minecraft.class_2960
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_4228
import net.minecraft.class_4234
import net.minecraft.class_4237
import net.minecraft.class_5862

/**
 * One song under the runtime namespace, streamed from its cached file
 * ([MusicDownloader.fileFor]) instead of an entry from sounds.json.
 * Each tick the volume eases toward targetVolume × playlistVolume; once faded
 * to silence with targetVolume 0 the song is done.
 */
@Environment(EnvType.CLIENT)
class StreamedSongInstance(
    val hash: String,
    var playlistVolume: Float,
) : class_1101(
    class_3414.method_47908(class_2960.method_60655(RUNTIME_NAMESPACE, hash)),
    class_3419.field_15253,
    class_1113.method_43221(),
) {
    var targetVolume: Float = 0f

    init {
        field_5442 = 0f
        field_5446 = false
        field_5440 = class_1113.class_1114.field_5478
        field_18936 = true
    }

    override fun method_4783(soundManager: class_1144): class_1146 {
        field_5444 = class_1111(
            field_5448,
            class_5862.method_33908(1f),
            class_5862.method_33908(1f),
            1,
            class_1111.class_1112.field_5474,
            true,   // stream
            false,  // no preload
            16
        )
        return class_1146(field_5448, null)
    }

    /** The sound system asks for the stream: the cached file, as Ogg. */
    override fun getAudioStream(loader: class_4237, id: class_2960, repeatInstantly: Boolean): CompletableFuture<class_4234> =
        CompletableFuture.supplyAsync { class_4228(FileInputStream(MusicDownloader.fileFor(hash))) }

    override fun method_16896() {
        val goal = targetVolume * playlistVolume
        val diff = goal - field_5442
        field_5442 = if (abs(diff) <= FADE_STEP) goal else field_5442 + sign(diff) * FADE_STEP
        if (targetVolume <= 0f && field_5442 <= 0f) method_24134()
    }

    fun forceDone() = method_24134()

    companion object {
        const val RUNTIME_NAMESPACE = "norrolia-runtime"
        private const val FADE_STEP = 0.05f
    }
}
