package dev.bridenex.client

import dev.ixvonor.bbmodel.BbAnimatedModel
import dev.ixvonor.bbmodel.BbBone
import dev.ixvonor.bbmodel.BbDisplay
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** A parsed backpack model with its bounds (model px) and the display transform it is worn with. */
@Environment(EnvType.CLIENT)
class BakedBbModel(val model: BbAnimatedModel) {
    var minX = Float.MAX_VALUE; private set
    var maxX = -Float.MAX_VALUE; private set
    var minY = Float.MAX_VALUE; private set
    var maxY = -Float.MAX_VALUE; private set
    var minZ = Float.MAX_VALUE; private set
    var maxZ = -Float.MAX_VALUE; private set

    /** The model's "head" display transform (worn slot), else identity. */
    val display: BbDisplay = model.displayFor("head")

    init {
        span(model.root)
        if (minX > maxX) { minX = 0f; maxX = 0f; minY = 0f; maxY = 0f; minZ = 0f; maxZ = 0f }
    }

    private fun span(b: BbBone) {
        for (q in b.quads) for (i in 0 until 4) {
            val x = q.verts[i * 5]; val y = q.verts[i * 5 + 1]; val z = q.verts[i * 5 + 2]
            minX = minOf(minX, x); maxX = maxOf(maxX, x)
            minY = minOf(minY, y); maxY = maxOf(maxY, y)
            minZ = minOf(minZ, z); maxZ = maxOf(maxZ, z)
        }
        b.children.forEach { span(it) }
    }
}
