package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** A display transform: translation (tx, ty, tz), rotation (rx, ry, rz) and scale (sx, sy, sz). */
@Environment(EnvType.CLIENT)
public class BbDisplay(
    public val tx: Float, public val ty: Float, public val tz: Float,
    public val rx: Float, public val ry: Float, public val rz: Float,
    public val sx: Float, public val sy: Float, public val sz: Float,
) {
    public val isIdentity: Boolean =
        tx == 0f && ty == 0f && tz == 0f && rx == 0f && ry == 0f && rz == 0f && sx == 1f && sy == 1f && sz == 1f

    @Environment(EnvType.CLIENT)
    public companion object {
        public val IDENTITY: BbDisplay = BbDisplay(0f, 0f, 0f, 0f, 0f, 0f, 1f, 1f, 1f)
    }
}
