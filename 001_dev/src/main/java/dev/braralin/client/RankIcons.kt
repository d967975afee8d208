/*
 * Maps a tier number to one of five rank textures and draws it scaled to a square of the given
 * size.
 */
package dev.braralin.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_332

@Environment(EnvType.CLIENT)
object RankIcons {
    private val TEX = (0..4).map { class_2960.method_60655("braralin", "textures/gui/rank/tier_$it.png") }
    /**
     * Out-of-range tiers are clamped, so -1 gives tier_0 and 7 gives tier_4.
     */
    fun id(tier: Int): class_2960 = TEX[tier.coerceIn(0, 4)]
    fun draw(context: class_332, tier: Int, x: Int, y: Int, size: Int) {
        context.method_25293(id(tier), x, y, size, size, 0f, 0f, 64, 64, 64, 64)
    }
}
