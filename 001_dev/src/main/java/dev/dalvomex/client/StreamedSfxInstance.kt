/*
 * Plays a sound whose id combines the runtime namespace with a hash, with its audio read from a
 * file keyed by that hash. The constructor sets volume and pitch, method_4783 builds a single
 * streamed entry, and getAudioStream opens the file on a background thread when audio is
 * requested.
 */
package dev.dalvomex.client

import java.io.FileInputStream
import java.util.concurrent.CompletableFuture
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1102
import net.minecraft.class_1111
import net.minecraft.class_1113
import net.minecraft.class_1144
import net.minecraft.class_1146
import net.minecraft.class_2960
import net.minecraft.class_3419
import net.minecraft.class_4228
import net.minecraft.class_4234
import net.minecraft.class_4237
import net.minecraft.class_5862

/**
 * One-shot sound under the runtime namespace, resolved to a single streamed file
 * instead of an entry from sounds.json.
 */
@Environment(EnvType.CLIENT)
class StreamedSfxInstance(
    private val hash: String,
    vol: Float,
    pit: Float,
) : class_1102(
    class_2960.method_60655(RUNTIME_NAMESPACE, hash),
    class_3419.field_15254,
    class_1113.method_43221(),
) {
    /**
     * Copies the constructor's volume and pitch into the inherited fields.
     */
    init {
        field_5442 = vol
        field_5441 = pit
        field_5446 = false
        field_5440 = class_1113.class_1114.field_5478
        field_18936 = true
    }

    override fun method_4783(soundManager: class_1144): class_1146 {
        // Rebuilt on each call from the constructor's id, with the stream flag set so audio is
        // read incrementally rather than loaded whole.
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

    /** The sound system asks for the stream: the cached file (config/dalvomex-sound-cache/<hash>.ogg), as Ogg. */
    override fun getAudioStream(loader: class_4237, id: class_2960, repeatInstantly: Boolean): CompletableFuture<class_4234> =
        CompletableFuture.supplyAsync { class_4228(FileInputStream(NpcSoundDownloader.fileFor(hash))) }

    companion object {
        /**
         * Changing this value changes every id built in the constructor.
         */
        const val RUNTIME_NAMESPACE = "dalvomex-runtime"
    }
}
