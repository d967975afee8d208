/*
 * Feeds MpClientState a state push of slots and one stall, then checks which slot keys
 * blockedSlots reports, both with and without 30 far-off filler slots.
 */
package dev.bravilio.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MpClientStateTest {
    private fun slot(world: String, x: Int, y: Int, z: Int) = """{"world":"$world","x":$x,"y":$y,"z":$z}"""

    @Test
    fun `slots within minGap of a stall are blocked under the slot's own key, few slots or many`() {
        val ow = "minecraft:overworld"
        // Both are within one block of the stall at 10,64,10 in x and z, and one of them is a
        // block higher.
        val near = listOf(slot(ow, 10, 64, 11), slot(ow, 11, 65, 9))
        // One is two blocks off in x, and the other is the same spot in the nether.
        val free = listOf(slot(ow, 12, 64, 10), slot("minecraft:the_nether", 10, 64, 10))
        // 4 slots: each is checked against the stall; 34: the cells around the stall are painted.
        for (filler in listOf(0, 30)) {
            val slots = near + free + (1..filler).map { slot(ow, 100 + it, 64, 100) }
            // The state is a shared object, so each pass clears it first.
            MpClientState.clear()
            MpClientState.onState("""{"slots":[${slots.joinToString(",")}],"stalls":[{"world":"$ow","x":10,"y":64,"z":10}]}""")
            val blocked = MpClientState.blockedSlots()
            // Slot keys read "world:x:y:z".
            assertEquals(listOf("$ow:10:64:11", "$ow:11:65:9"), MpClientState.slots.map { it.key }.filter { it in blocked })
        }
    }
}
