package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** One quad of mesh data with its normal and texture index. */
@Environment(EnvType.CLIENT)
public class BbQuad(
    public val verts: FloatArray,
    public val nx: Float,
    public val ny: Float,
    public val nz: Float,
    public val texIndex: Int,
)
