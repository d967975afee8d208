/*
 * Registers each warp payload type once. The volatile done flag makes later calls to registerAll
 * return early instead of registering the types again.
 */
package dev.melrito.playerwarp

private const val MOD_ID = "huataewmonplayerwarp"

object WarpPackets {

    @Volatile private var done = false

    fun registerAll() {
        if (done) return
        done = true
        WarpListPayload.register()         // S2C
        OpenWarpScreenPayload.register()
        RequestWarpListPayload.register()
        WarpActionPayload.register()
        AdminConfigPayload.register()
    }
}
