package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** A bone (tree node) with its pivot, base rotation [bindRot], quads and child bones. */
@Environment(EnvType.CLIENT)
public class BbBone(
    public val name: String,
    public val pivot: FloatArray,
    public val bindRot: FloatArray,
    public val quads: List<BbQuad>,
    public val children: List<BbBone>,
)
