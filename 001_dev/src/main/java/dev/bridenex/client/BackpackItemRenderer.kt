/*
 * Renders backpack item stacks. It reads the model name stored in the stack and looks up a baked
 * model in BbModelStore. If a model is found, BbModelRender draws it centred in the block space
 * and scaled so that its largest side fits a size chosen by display mode. Otherwise a flat
 * textured quad is drawn.
 */
package dev.bridenex.client

import dev.bridenex.BackpackApi

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.minecraft.class_1799
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_7833
import net.minecraft.class_811

/**
 * เรนเดอร์ไอเทมกระเป๋า: ใช้โมเดลตามชื่อที่อยู่ใน stack จาก BbModelStore
 * ถ้าไม่มีโมเดล ใช้รูป flat 2D แทน
 */
@Environment(EnvType.CLIENT)
object BackpackItemRenderer : BuiltinItemRendererRegistry.DynamicItemRenderer {
    override fun render(
        stack: class_1799,
        mode: class_811,
        matrices: class_4587,
        vertexConsumers: class_4597,
        light: Int,
        overlay: Int
    ) {
        // An empty name skips the lookup, and a null result from the store also falls back to the
        // flat quad.
        val baked = BackpackApi.model(stack).let { if (it.isNotEmpty()) BbModelStore.bakedFor(it) else null }
        if (baked == null) {
            // ไม่มีโมเดล -> วาดรูป 2D
            drawFlat(matrices, vertexConsumers, light, overlay)
            return
        }

        // These are the centre of the model's bounds; it is later translated to the origin so it
        // ends up at the block centre.
        val cx = (baked.minX + baked.maxX) / 2f
        val cy = (baked.minY + baked.maxY) / 2f
        val cz = (baked.minZ + baked.maxZ) / 2f
        val maxDim = maxOf(
            baked.maxX - baked.minX,
            baked.maxY - baked.minY,
            baked.maxZ - baked.minZ
        ).coerceAtLeast(0.001f)
        // Three modes get the isometric tilt; field_4318 also gets the smallest fit of 0.45.
        val iso = mode == class_811.field_4317 || mode == class_811.field_4319 || mode == class_811.field_4318
        val fit = when (mode) {
            class_811.field_4318 -> 0.45f
            class_811.field_4317, class_811.field_4319 -> 0.72f
            else -> 0.9f
        }

        // Pushes the matrix stack here and pops it at the end, so the transforms do not affect
        // later rendering.
        matrices.method_22903()
        // ย้ายไปศูนย์กลางบล็อก (0.5,0.5,0.5)
        matrices.method_22904(0.5, 0.5, 0.5)
        if (iso) {
            // มุมเอียงแบบ isometric
            matrices.method_22907(class_7833.field_40714.rotationDegrees(30f))
            matrices.method_22907(class_7833.field_40716.rotationDegrees(225f))
        }

        // The scale maps the largest side to fit, so a side of 16 with a fit of 0.9 gives s =
        // 0.05625.
        val s = fit / maxDim
        matrices.method_22905(s, s, s)
        matrices.method_22904(-cx.toDouble(), -cy.toDouble(), -cz.toDouble())
        BbModelRender.draw(baked, matrices, vertexConsumers, light)

        matrices.method_22909()
    }

    private val FLAT = class_2960.method_60655("bridenex", "textures/item/backpack.png")

    private fun drawFlat(matrices: class_4587, vcp: class_4597, light: Int, overlay: Int) {
        val e = matrices.method_23760()
        val vc = vcp.getBuffer(class_1921.method_23576(FLAT))
        // Emits one vertex at depth 0.5 with a fixed colour, the given UV, overlay and light, and
        // a normal along +z.
        fun v(x: Float, y: Float, u: Float, w: Float) {
            vc.method_22918(e.method_23761(), x, y, 0.5f).method_22915(1f, 1f, 1f, 1f)
                .method_22913(u, w).method_22922(overlay).method_60803(light)
                .method_60831(e, 0f, 0f, 1f)
        }
        // Draws the four corners of the unit square; V runs opposite to y, so texture row 0 lands
        // at y = 1.
        v(0f, 0f, 0f, 1f); v(1f, 0f, 1f, 1f); v(1f, 1f, 1f, 0f); v(0f, 1f, 0f, 0f)
    }
}
