package dev.ixvonor.bbmodel

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** How an animation behaves once it reaches its end. */
@Environment(EnvType.CLIENT)
public enum class BbLoop { ONCE, HOLD, LOOP }
