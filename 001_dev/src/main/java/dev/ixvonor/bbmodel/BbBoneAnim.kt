package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Per-bone animation channels; any of them may be `null`. */
@Environment(EnvType.CLIENT)
public class BbBoneAnim(
    public val position: BbChannel?,
    public val rotation: BbChannel?,
    public val scale: BbChannel?,
)
