@file:JvmName("NpcPacketsKt")

package dev.dalvomex.network

import net.minecraft.class_2960

/** Size in bytes of one NPC sound chunk (64 KiB). */
const val NPC_SOUND_CHUNK = 65536

internal fun id(path: String): class_2960 = class_2960.method_60655("dalvomex", path)
