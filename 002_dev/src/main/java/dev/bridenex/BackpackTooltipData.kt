package dev.bridenex

import net.minecraft.class_1799
import net.minecraft.class_5632

/**
 * Carries a list of stacks and a size as class_5632 data.
 */
class BackpackTooltipData(val stacks: List<class_1799>, val size: Int) : class_5632
