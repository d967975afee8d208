/*
 * Client-side drawing helpers for the daycare screens: decoding an item from an SNBT string,
 * drawing it at any pixel size, drawing fixed 16x16 textures, and building the two coloured rows
 * of an IV chip. A stack returned by decodeStack is what drawScaledItem expects.
 */
package dev.melriria.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_5250
import net.minecraft.class_5251

/** Render nhỏ dùng chung: vẽ ItemStack + helper texture. */
@Environment(EnvType.CLIENT)
object DaycareRender {

    val TEX_EGG: class_2960        = class_2960.method_60655("melriria", "textures/gui/pokemon_egg.png")
    val TEX_EGG_SHINY: class_2960  = class_2960.method_60655("melriria", "textures/gui/pokemon_egg_shiny.png")
    val TEX_NEST: class_2960       = class_2960.method_60655("melriria", "textures/gui/pokemon_nest.png")

    /** Decode SNBT item → ItemStack; null nếu rỗng, lỗi hoặc chưa có world. */
    fun decodeStack(snbt: String): class_1799? {
        if (snbt.isBlank()) return null
        return try {
            // Decoding needs the loaded world's registry access, so without a world the result is
            // null.
            val world = class_310.method_1551().field_1687 ?: return null
            val nbt = class_2522.method_10718(snbt)
            // Parse errors are caught below, a failed decode gives an empty Optional and an empty
            // stack is filtered out, so all three end as null.
            class_1799.method_57360(world.method_30349(), nbt).orElse(null)
                ?.takeIf { !it.method_7960() }
        } catch (e: Exception) { null }
    }

    /** Vẽ stack phóng to (sprite 16px → size). */
    fun drawScaledItem(context: class_332, stack: class_1799, x: Int, y: Int, size: Int) {
        if (size == 16) { context.method_51427(stack, x, y); return }
        // Scale against the 16px sprite, e.g. size 32 gives 2.0; translating first and then
        // drawing at 0,0 keeps x and y from being scaled too.
        val s = size / 16f
        val m = context.method_51448()
        // Pushed here and popped after drawing, so the translate and scale do not leak into later
        // draws.
        m.method_22903()
        m.method_46416(x.toFloat(), y.toFloat(), 0f)
        m.method_22905(s, s, 1f)
        context.method_51427(stack, 0, 0)
        m.method_22909()
    }

    /**
     * Draws the whole 16x16 texture stretched to a size-by-size square at x,y.
     */
    fun drawTex(context: class_332, tex: class_2960, x: Int, y: Int, size: Int) {
        context.method_25293(tex, x, y, size, size, 0f, 0f, 16, 16, 16, 16)
    }

    /* ---------- IV chip ---------- */
    private val STAT_COLOR = mapOf(
        "hp"  to 0x4CC94C,
        "atk" to 0xE34B3B,
        "def" to 0xF5E03C,
        "sa"  to 0xA45FD6,
        "sd"  to 0xF0922E,
        "spd" to 0x4F9FE0
    )
    private val IV_LABEL = mapOf(
        "hp" to "Hp", "atk" to "Atk", "def" to "Def",
        "sa" to "Sp.Atk", "sd" to "Sp.Def", "spd" to "Spd"
    )

    private fun ivSegment(key: String, ivs: Map<String, Int>): class_5250 {
        // A missing stat shows as 0 and a missing colour falls back to white, e.g. ivs {"atk" to
        // 12} with key hp gives "Hp: 0".
        val v = ivs[key] ?: 0
        return class_2561.method_43470("${IV_LABEL[key]}: $v")
            .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(STAT_COLOR[key] ?: 0xFFFFFF)))
    }

    private fun ivLine(keys: List<String>, ivs: Map<String, Int>): class_5250 {
        val t = class_2561.method_43473()
        // Two spaces go between segments, never before the first.
        keys.forEachIndexed { i, k ->
            if (i > 0) t.method_10852(class_2561.method_43470("  "))
            t.method_10852(ivSegment(k, ivs))
        }
        return t
    }

    /** Trả về hai dòng (hàng 1 + hàng 2) cho chip IV. */
    fun ivLines(ivs: Map<String, Int>): Pair<class_5250, class_5250> =
        ivLine(listOf("hp", "atk", "def"), ivs) to
        ivLine(listOf("sa", "sd", "spd"), ivs)
}
