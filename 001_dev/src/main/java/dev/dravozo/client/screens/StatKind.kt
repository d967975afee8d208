/*
 * A client-only enum with three constants: PERCENT, INT and NATURE.
 */
package dev.dravozo.client.screens

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
enum class StatKind {
    PERCENT,
    INT,
    NATURE
}
