@file:JvmName("CheckinPacketsKt")

package dev.dalvadex.network

import net.minecraft.class_2960

/** Namespace dalvadex:<path> สำหรับแพ็กเก็ต */
internal fun id(path: String): class_2960 = class_2960.method_60655("dalvadex", path)
