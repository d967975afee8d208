package dev.midarex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4588
import kotlin.math.max

/** A throwaway vertex consumer that records the vertex AABB emitted into it, so we can measure a model.
 *  All attribute setters are no-ops returning `this`. */
@Environment(EnvType.CLIENT)
class MeasuringVertexConsumer : class_4588 {
    private var minX = Float.MAX_VALUE; private var maxX = -Float.MAX_VALUE
    private var minY = Float.MAX_VALUE; private var maxY = -Float.MAX_VALUE
    private var minZ = Float.MAX_VALUE; private var maxZ = -Float.MAX_VALUE

    /** Model height (vertical extent). */
    fun height(): Float = if (maxY > minY) maxY - minY else 0f

    /** Model footprint span (max of X / Z extents). */
    fun width(): Float {
        val x = if (maxX > minX) maxX - minX else 0f
        val z = if (maxZ > minZ) maxZ - minZ else 0f
        return max(x, z)
    }

    override fun method_22912(x: Float, y: Float, z: Float): class_4588 {
        if (x < minX) minX = x; if (x > maxX) maxX = x
        if (y < minY) minY = y; if (y > maxY) maxY = y
        if (z < minZ) minZ = z; if (z > maxZ) maxZ = z
        return this
    }

    override fun method_1336(r: Int, g: Int, b: Int, a: Int): class_4588 = this
    override fun method_22913(u: Float, v: Float): class_4588 = this
    override fun method_60796(i: Int, j: Int): class_4588 = this
    override fun method_22921(i: Int, j: Int): class_4588 = this
    override fun method_22914(x: Float, y: Float, z: Float): class_4588 = this
}
