/*
 * Draws a backpack on a player's back using the BackVisual stored for that player's UUID.
 * Invisible and spectating players are skipped, as are entries that are hidden or have an empty
 * tier. If the entry names a model and BbModelStore has a baked version, renderBaked draws it.
 * Otherwise two tinted boxes are built from quads on top of a base texture. Both paths push the
 * matrix stack, apply the body part's transform and pop again, so the backpack follows the torso.
 */
package dev.bridenex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_591
import net.minecraft.class_742

import org.joml.Quaternionf

@Environment(EnvType.CLIENT)
class BackpackFeatureRenderer(ctx: class_3883<class_742, class_591<class_742>>)
    : class_3887<class_742, class_591<class_742>>(ctx) {

    /**
     * Only a base texture; the vertex color set in quad gives the backpack its actual tint.
     */
    private val texture: class_2960 = class_2960.method_60656("textures/item/paper.png")

    override fun method_4199(
        matrices: class_4587,
        vertexConsumers: class_4597,
        light: Int,
        entity: class_742,
        limbAngle: Float,
        limbDistance: Float,
        tickDelta: Float,
        animationProgress: Float,
        headYaw: Float,
        headPitch: Float
    ) {
        if (entity.method_5767() || entity.method_7325()) return
        val v = BackVisualState.get(entity.method_5667()) ?: return
        if (!v.visible || v.tier.isEmpty()) return

        // a baked model is available → render it;
        // otherwise fall through to the procedural backpack below.
        if (v.model.isNotEmpty()) {
            // If the model is not baked yet, bakedFor returns null and the procedural box is
            // drawn, so a backpack shows while the download runs.
            BbModelStore.bakedFor(v.model)?.let { baked ->
                renderBaked(baked, matrices, vertexConsumers, light)
                return
            }
        }

        // color is packed 0xRRGGBB; for 0x3366CC this gives r=0.2, g=0.4, b=0.8.
        val r = ((v.color shr 16) and 0xFF) / 255f
        val g = ((v.color shr 8) and 0xFF) / 255f
        val b = (v.color and 0xFF) / 255f

        val tex = texture
        matrices.method_22903()
        method_17165().field_3391.method_22703(matrices)
        // Sizes are in model pixels: w=0.5, h=0.5625, d=0.1875, zOff=0.1625, y0=0.15625.
        val px = 1f / 16f
        val w = 8f * px       // width
        val h = 9f * px       // height
        val d = 3f * px       // depth
        val zOff = 2.6f * px  // offset off the back surface
        val y0 = 2.5f * px

        // main body
        drawBox(matrices, vertexConsumers.getBuffer(class_1921.method_23578(tex)), light,
            -w / 2, y0, zOff, w / 2, y0 + h, zOff + d, r, g, b)
        // darker band around the lower part (same color, slightly darker)
        drawBox(matrices, vertexConsumers.getBuffer(class_1921.method_23578(tex)), light,
            -w / 2 + px, y0 - 0.5f * px, zOff - 0.4f * px, w / 2 - px, 5f * px, zOff + d + 0.4f * px,
            r * 0.72f, g * 0.72f, b * 0.72f)

        // Must pair with the push above, or the body transform would leak into later features.
        matrices.method_22909()
    }

    // ─── baked model render path ───────────────────────────────────────────

    private val modelScale = 1f / 16f
    // anchor offset relative to the body
    private var anchorX = 0.0f
    /**
     * Offsets in body space, applied before the 1/16 scale, so they are in block units.
     */
    private val anchorY = 0.35f
    private val anchorZ = 0.22f

    /**
     * Transforms act on vertices in reverse order: the model is centred on its bounding-box
     * midpoint, then scaled, rotated and translated by its display settings, then flipped on X and
     * Y and shrunk by 1/16, and finally moved to the anchor. For bounds 0..16 on each axis, the
     * centre (8,8,8) ends up at the anchor.
     */
    private fun renderBaked(baked: dev.bridenex.client.BakedBbModel, matrices: class_4587, vertexConsumers: class_4597, light: Int) {
        val cx = (baked.minX + baked.maxX) / 2f
        val cy = (baked.minY + baked.maxY) / 2f
        val cz = (baked.minZ + baked.maxZ) / 2f
        val d = baked.display
        matrices.method_22903()
        method_17165().field_3391.method_22703(matrices)
        matrices.method_22904(anchorX.toDouble(), anchorY.toDouble(), anchorZ.toDouble())
        matrices.method_22905(-modelScale, -modelScale, modelScale)
        // Applied after the 1/16 scale, so display offsets are in model units.
        matrices.method_22904(d.tx.toDouble(), d.ty.toDouble(), d.tz.toDouble())
        // Rotation angles are in degrees; the quaternion is built only when some angle is
        // non-zero.
        if (d.rx != 0f || d.ry != 0f || d.rz != 0f) {
            matrices.method_22907(Quaternionf().rotationXYZ(
                Math.toRadians(d.rx.toDouble()).toFloat(),
                Math.toRadians(d.ry.toDouble()).toFloat(),
                Math.toRadians(d.rz.toDouble()).toFloat()))
        }
        matrices.method_22905(d.sx, d.sy, d.sz)
        matrices.method_22904(-cx.toDouble(), -cy.toDouble(), -cz.toDouble())
        dev.bridenex.client.BbModelRender.draw(baked, matrices, vertexConsumers, light)
        matrices.method_22909()
    }

    /**
     * Emits six quads. Each face lists its corners counter-clockwise as seen from outside,
     * matching the normal passed with it.
     */
    private fun drawBox(
        matrices: class_4587, vc: class_4588, light: Int,
        x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float,
        r: Float, g: Float, b: Float
    ) {
        // -Z face
        quad(matrices, vc, light, r, g, b, floatArrayOf(
            x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1), 0f, 0f, -1f)
        // +Z face
        quad(matrices, vc, light, r, g, b, floatArrayOf(
            x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2), 0f, 0f, 1f)
        // west
        quad(matrices, vc, light, r, g, b, floatArrayOf(
            x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1), -1f, 0f, 0f)
        // east
        quad(matrices, vc, light, r, g, b, floatArrayOf(
            x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2), 1f, 0f, 0f)
        // down
        quad(matrices, vc, light, r, g, b, floatArrayOf(
            x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2), 0f, -1f, 0f)
        // up
        quad(matrices, vc, light, r, g, b, floatArrayOf(
            x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1), 0f, 1f, 0f)
    }

    /**
     * p holds 12 floats, x,y,z for four corners. UVs stay within the 0.3–0.7 middle of the
     * texture, and every vertex gets the same color, full alpha, no overlay and the given light.
     */
    private fun quad(matrices: class_4587, vc: class_4588, light: Int, r: Float, g: Float, b: Float, p: FloatArray, nx: Float, ny: Float, nz: Float) {
        val entry: class_4587.class_4665 = matrices.method_23760()
        val us = floatArrayOf(0.3f, 0.7f, 0.7f, 0.3f)
        val vs = floatArrayOf(0.7f, 0.7f, 0.3f, 0.3f)
        for (i in 0 until 4) {
            vc.method_22918(entry.method_23761(), p[i * 3], p[i * 3 + 1], p[i * 3 + 2])
                .method_22915(r, g, b, 1.0f)
                .method_22913(us[i], vs[i])
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(entry, nx, ny, nz)
        }
    }
}
