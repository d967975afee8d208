/*
 * Holds staff fly and vanish switches, a Double fly speed budget, and a vanish refresh period in
 * ticks.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class MStaff {
    var flyEnabled = true
    var vanishEnabled = true
    var flySpeedBudget = 1.0
    var vanishRefreshTicks = 40
}
