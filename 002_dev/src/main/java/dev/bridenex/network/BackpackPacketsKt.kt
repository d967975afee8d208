@file:JvmName("BackpackPacketsKt")

package dev.bridenex.network

import net.minecraft.class_2960

/** Namespace helper for this mod's packet ids. */
internal fun id(path: String): class_2960 = class_2960.method_60655("bridenex", path)
