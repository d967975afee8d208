package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** One animation keyframe. */
@Environment(EnvType.CLIENT)
public class BbKey(
    public val time: Float,
    public val x: Float,
    public val y: Float,
    public val z: Float,
    /** Interpolation towards the next key: "step", "catmullrom", anything else is linear. */
    public val interp: String,
)
