@file:JvmName("ImagePacketsKt")

package dev.elvirix.network

import net.minecraft.class_2960

const val IMAGE_CHUNK_SIZE = 65536

fun id(path: String): class_2960 = class_2960.method_60655("elvirix", path)
