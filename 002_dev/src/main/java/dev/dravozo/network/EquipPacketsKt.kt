@file:JvmName("EquipPacketsKt")

package dev.dravozo.network

import net.minecraft.class_2960

private const val MAX_STR = 1 shl 20

internal fun id(path: String): class_2960 = class_2960.method_60655("dravozo", path)
