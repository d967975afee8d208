/*
 * Holds the latest MusicManifest in a volatile field shared across threads; clear resets it to
 * null.
 */
package dev.norrolia.client

import dev.norrolia.config.MusicManifest

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object MusicClientState {
    @Volatile var manifest: MusicManifest? = null
    fun clear() { manifest = null }
}
