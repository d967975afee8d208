package dev.garbevan.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_4588

/**
 * Vertex consumer that only records the bounding box of the vertex
 * positions it receives.
 */
@Environment(EnvType.CLIENT)
class MeasuringVertexConsumer : class_4588 {
    private var minX = Float.MAX_VALUE; private var maxX = -Float.MAX_VALUE
    private var minY = Float.MAX_VALUE; private var maxY = -Float.MAX_VALUE
    private var minZ = Float.MAX_VALUE; private var maxZ = -Float.MAX_VALUE

    /** vertical extent (y) of the measured vertices. */
    fun height(): Float = if (maxY > minY) maxY - minY else 0f
    /** horizontal (x/z) extent — whichever is larger between width and depth. */
    fun width(): Float {
        val w = if (maxX > minX) maxX - minX else 0f
        val d = if (maxZ > minZ) maxZ - minZ else 0f
        return maxOf(w, d)
    }

    override fun method_22912(x: Float, y: Float, z: Float): class_4588 {
        if (x < minX) minX = x; if (x > maxX) maxX = x
        if (y < minY) minY = y; if (y > maxY) maxY = y
        if (z < minZ) minZ = z; if (z > maxZ) maxZ = z
        return this
    }

    // the rest are needed to satisfy the interface but we only read position.
    override fun method_1336(red: Int, green: Int, blue: Int, alpha: Int): class_4588 = this
    override fun method_22913(u: Float, v: Float): class_4588 = this
    override fun method_60796(u: Int, v: Int): class_4588 = this
    override fun method_22921(u: Int, v: Int): class_4588 = this
    override fun method_22914(x: Float, y: Float, z: Float): class_4588 = this
}
