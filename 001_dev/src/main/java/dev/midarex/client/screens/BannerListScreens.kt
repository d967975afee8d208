/*
 * Helpers for list screens that map rarity tier ids to color codes and display names and draw a
 * scrollbar sized and positioned from scroll state.
 */
@file:Environment(EnvType.CLIENT)

package dev.midarex.client.screens

import dev.midarex.config.RarityTier
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_332

/**
 * Any id not listed falls back to gray (§7).
 */
internal fun tierColor(id: String): String = when (id) {
    "rare" -> "§a"
    "ultrarare" -> "§b"
    "mythical" -> "§e"
    "sublegendary" -> "§6"
    "legendary" -> "§c"
    "ultrabeast" -> "§5"
    "paradox" -> "§d"
    else -> "§7"
}

/**
 * Ids unknown to RarityTier show as the raw id.
 */
internal fun tierDisplay(id: String): String = RarityTier.byId(id)?.display ?: id

/** A thin scrollbar: a faint track plus a thumb sized to visible/total and positioned by offset. */
internal fun scrollbar(c: class_332, x: Int, y: Int, h: Int, total: Int, visible: Int, offset: Int) {
    c.method_25294(x, y, x + 3, y + h, 0x33FFFFFF)
    if (total <= visible) return
    // The thumb never drops below 10 pixels: h=100, visible=5, total=100 gives 5, raised to 10.
    val thumbH = (h * visible / total).coerceAtLeast(10)
    val maxOff = (total - visible)
    // At offset equal to maxOff, the thumb sits at the bottom of the track, h - thumbH below y.
    val thumbY = y + (if (maxOff <= 0) 0 else (h - thumbH) * offset / maxOff)
    c.method_25294(x, thumbY, x + 3, thumbY + thumbH, 0xAAFFFFFF.toInt())
}
