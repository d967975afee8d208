/*
 * Groups client settings into six sections, each built with its defaults and replaceable as a
 * whole.
 */
package dev.zaltavia.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Marked for the client environment only under Fabric.
 */
@Environment(EnvType.CLIENT)
class MConfig {
    var chat = MChat()
    var showcase = MShowcase()
    var whisper = MWhisper()
    var mention = MMention()
    var staff = MStaff()
    var announce = MAnnounce()
}
