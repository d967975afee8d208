@file:JvmName("PlaytimePacketsKt")

package dev.zentavik.network

import net.minecraft.class_2960

internal fun id(path: String): class_2960 = class_2960.method_60655("zentavik", path)
