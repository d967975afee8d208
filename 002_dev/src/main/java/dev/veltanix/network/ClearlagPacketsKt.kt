@file:JvmName("ClearlagPacketsKt")

package dev.veltanix.network

import net.minecraft.class_2960

internal fun id(path: String): class_2960 = class_2960.method_60655("veltanix", path)
