/*
 * Client-only drawing helpers for NPC screens: a framed panel, hover-aware buttons, cards and
 * section headers built from layered solid and two-color rectangles. Also provides ARGB channel
 * scaling, a point-in-rectangle test and a capture of the local player's world and pose. Buttons
 * derive their border and hover colors from npcSolid and npcLighter. The Of-suffixed wrappers
 * expose the extension functions under distinct JVM names that take the context as a plain
 * argument.
 */
@file:Environment(EnvType.CLIENT)

package dev.dalvomex.client

import dev.dalvomex.config.NpcPos
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_746

/**
 * Draws from the outside in: two translucent rings 3 and 2 pixels out, the body gradient, a
 * 22-pixel tinted header band fading to transparent, then 1-pixel edges that are brighter on the
 * top and left than on the bottom and right.
 */
fun class_332.npcPanel(px: Int, py: Int, pw: Int, ph: Int) {
    method_25294(px - 3, py - 3, px + pw + 3, py + ph + 3, 0x55000000)
    method_25294(px - 2, py - 2, px + pw + 2, py + ph + 2, 0x33FFFFFF)
    method_25296(px, py, px + pw, py + ph, 0xE6222240.toInt(), 0xE3101022.toInt())
    method_25296(px, py, px + pw, py + 22, 0x3AE1A04D, 0x00E1A04D)
    method_25294(px, py, px + pw, py + 1, 0x66FFFFFF)
    method_25294(px, py, px + 1, py + ph, 0x66FFFFFF)
    method_25294(px, py + ph - 1, px + pw, py + ph, 0x2EFFFFFF)
    method_25294(px + pw - 1, py, px + pw, py + ph, 0x2EFFFFFF)
}

/**
 * Scales each RGB channel by f, truncates, clamps to 0..255 and keeps alpha; for example,
 * 0xFF804020 at 0.66 gives 84, 42 and 21, which is 0xFF542A15.
 */
fun npcDarker(argb: Int, f: Float = 0.66f): Int {
    val a = (argb ushr 24) and 0xFF
    val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
    val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
    val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

/**
 * Forces alpha to 0xFF so a translucent input becomes opaque.
 */
fun npcSolid(argb: Int): Int = 0xFF000000.toInt() or (argb and 0x00FFFFFF)

/**
 * Same scaling with f above 1, so the clamp matters: channel 192 times 1.35 is 259.2, stored as
 * 255.
 */
fun npcLighter(argb: Int, f: Float = 1.35f): Int {
    val a = (argb ushr 24) and 0xFF
    val r = (((argb ushr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
    val g = (((argb ushr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
    val b = ((argb and 0xFF) * f).toInt().coerceIn(0, 255)
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

fun class_332.npcBtn(x: Int, y: Int, w: Int, h: Int, label: String, bg: Int, bgH: Int, mx: Int, my: Int) {
    // Inclusive on all four edges, like hit.
    val hov = x <= mx && mx <= x + w && y <= my && my <= y + h
    val top = if (hov) npcLighter(npcSolid(bgH)) else npcSolid(bgH)
    method_25296(x, y, x + w, y + h, top, npcSolid(bg))
    val edge = if (hov) 0xFFFFFFFF.toInt() else 0x77FFFFFF
    method_25294(x, y, x + w, y + 1, edge); method_25294(x, y, x + 1, y + h, edge)
    method_25294(x, y + h - 1, x + w, y + h, 0x88000000.toInt()); method_25294(x + w - 1, y, x + w, y + h, 0x88000000.toInt())
    val font = class_310.method_1551().field_1772
    var s = label
    // Drops one character at a time until the text plus an ellipsis fits inside w minus 6 pixels
    // of padding; if every character is dropped, the ellipsis is still appended.
    if (font.method_1727(s) > w - 6) { while (s.isNotEmpty() && font.method_1727(s + "…") > w - 6) s = s.dropLast(1); s += "…" }
    // Centered horizontally on x + w/2 and vertically using the font height.
    method_25300(font, s, x + w / 2, y + (h - font.field_2000) / 2, 0xFFFFFF)
}

fun class_332.npcBtnMain(x: Int, y: Int, w: Int, h: Int, label: String, ready: Boolean, mx: Int, my: Int) {
    if (ready) {
        method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0x553FB950)
        npcBtn(x, y, w, h, label, 0xCC0E5C2A.toInt(), 0xFF27A75A.toInt(), mx, my)
    } else {
        // A pointer at -1,-1 keeps the disabled button out of the hover state wherever the
        // button's coordinates are non-negative.
        npcBtn(x, y, w, h, label, 0xFF23232E.toInt(), 0xFF32323F.toInt(), -1, -1)
    }
}

fun class_332.npcCard(x: Int, y: Int, w: Int, h: Int, hovered: Boolean, accent: Int) {
    method_25296(x, y, x + w, y + h,
        if (hovered) 0x66273449 else 0x40161C27,
        if (hovered) 0x55202B3C else 0x30101520)
    method_25294(x, y, x + w, y + 1, if (hovered) 0x33FFFFFF else 0x18FFFFFF)
    // A 2-pixel accent stripe runs down the left edge.
    method_25294(x, y, x + 2, y + h, accent)
}

fun class_332.npcSection(x: Int, y: Int, title: String, accent: Int) {
    method_25294(x, y, x + 2, y + 9, accent)
    method_25303(class_310.method_1551().field_1772, title, x + 6, y + 1, 0xFFFFFF)
}

/**
 * JVM-named wrappers that forward to the extension forms.
 */
@JvmName("npcPanelOf") fun npcPanel(g: class_332, px: Int, py: Int, pw: Int, ph: Int) = g.npcPanel(px, py, pw, ph)
@JvmName("npcBtnOf") fun npcBtn(g: class_332, x: Int, y: Int, w: Int, h: Int, label: String, bg: Int, bgH: Int, mx: Int, my: Int) = g.npcBtn(x, y, w, h, label, bg, bgH, mx, my)
@JvmName("npcBtnMainOf") fun npcBtnMain(g: class_332, x: Int, y: Int, w: Int, h: Int, label: String, ready: Boolean, mx: Int, my: Int) = g.npcBtnMain(x, y, w, h, label, ready, mx, my)
@JvmName("npcCardOf") fun npcCard(g: class_332, x: Int, y: Int, w: Int, h: Int, hovered: Boolean, accent: Int) = g.npcCard(x, y, w, h, hovered, accent)
@JvmName("npcSectionOf") fun npcSection(g: class_332, x: Int, y: Int, title: String, accent: Int) = g.npcSection(x, y, title, accent)

/**
 * Both ranges include x + w and y + h.
 */
fun hit(mx: Int, my: Int, x: Int, y: Int, w: Int, h: Int) = mx in x..(x + w) && my in y..(y + h)

/**
 * Returns null if the player, level, level key or its id is missing; otherwise it fills a new
 * NpcPos with the id string, coordinates, yaw and pitch.
 */
fun capturePos(): NpcPos? {
    val p: class_746 = class_310.method_1551().field_1724 ?: return null
    val level = class_310.method_1551().field_1687 ?: return null
    val key = level.method_27983() ?: return null
    val id = key.method_29177() ?: return null
    return NpcPos().apply {
        world = id.toString()
        x = p.method_23317(); y = p.method_23318(); z = p.method_23321()
        yaw = p.method_36454(); pitch = p.method_36455()
    }
}
