package dev.bridenex.client

import dev.ixvonor.bbmodel.BbAnimRender
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4587
import net.minecraft.class_4597

/** Draws a [BakedBbModel] in its rest pose (its idle animation if it has one). */
@Environment(EnvType.CLIENT)
object BbModelRender {
    fun draw(baked: BakedBbModel, matrices: class_4587, vcp: class_4597, light: Int) {
        BbAnimRender.draw(baked.model, null, matrices, vcp, light)
    }
}
