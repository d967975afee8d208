package dev.bravilio

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/**
 * Marketplace-local item registry holding the generic **marketplace licence** item.
 *
 * Registration is idempotent and non-destructive (it never overrides an existing
 * `bravilio:license`).
 */
object MpItems {
    const val NS = "bravilio"
    val LICENSE_ID: class_2960 = class_2960.method_60655(NS, "license")

    /** The licence item ref. Only available after [register]. */
    lateinit var LICENSE: class_1792
        private set

    @Volatile private var registered = false

    /** Idempotent, non-destructive registration. Safe to call from multiple inits. */
    fun register() {
        if (registered) return
        registered = true
        LICENSE = if (class_7923.field_41178.method_10250(LICENSE_ID)) {
            // Already present — reuse, never override.
            class_7923.field_41178.method_10223(LICENSE_ID)
        } else {
            class_2378.method_10230(
                class_7923.field_41178,
                LICENSE_ID,
                class_1792(class_1792.class_1793().method_7889(1))
            )
        }
    }

    /** True when [stack] is the registered marketplace licence item. */
    fun isLicense(stack: class_1799): Boolean =
        registered && !stack.method_7960() && stack.method_7909() == LICENSE
}
