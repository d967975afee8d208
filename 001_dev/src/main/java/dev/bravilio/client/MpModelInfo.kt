/*
 * Holds an immutable name, sha1 string and Long size, for client-side use only.
 */
package dev.bravilio.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MpModelInfo(val name: String, val sha1: String, val size: Long)
