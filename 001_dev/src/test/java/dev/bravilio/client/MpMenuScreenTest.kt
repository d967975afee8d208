/*
 * Pushes the shared STATE through bravilio:data and opens the menu, then checks what the menu
 * draws and which actions its buttons send.
 */
package dev.bravilio.client

import dev.bravilio.client.MpTestData.STATE
import dev.bravilio.client.MpTestData.file
import dev.bravilio.client.MpTestData.png
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class MpMenuScreenTest {
    private val state = file(STATE)
    private val png = png()

    @Test
    fun `the state push is kept and shown in the menu`() {
        // The state arrives before open_menu, which carries an empty object, so what the menu
        // shows comes from the kept push.
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "recv bravilio:data str:open_menu str:{}", "render $png")
        assertTrue("<< screen dev.bravilio.client.MpMenuScreen" in out)
        assertTrue("<< text 281 58 Admin Mode: OFF" in out) // isOp
        assertTrue("<< text 460 265 1" in out && "<< text 460 277 1" in out) // one slot, one stall
    }

    @Test
    fun `an op's menu buttons and sub-screens send their actions`() {
        val history = file("""{"rows":[{"type":"BUY","player":"Alex"}]}""")
        // Six clicks send six actions in order, and the reply to the history request is pushed
        // back and rendered.
        val out = Launch.run(listOf(), "recv bravilio:data str:state str:@$state", "recv bravilio:data str:open_menu str:{}",
            "click 320 60", "click 320 128", "click 320 230", "click 320 94", "click 450 285", "click 145 66",
            "click 320 162", "click 455 290", "click 145 60", "click 320 196",
            "recv bravilio:data str:history str:@$history", "render $png")
        // Keeps only the action name before ", json=".
        val sends = out.filter { it.startsWith(">> send bravilio:action") }
            .map { it.removePrefix(">> send bravilio:action MpActionPayload(action=").substringBefore(", json=") }
        assertEquals(listOf("admin_mode", "rescan_models", "set_config", "set_models", "set_config", "history"), sends)
        // Admin Mode starts OFF, so its button sends on=true.
        assertTrue(">> send bravilio:action MpActionPayload(action=admin_mode, json={\"on\":true})" in out)
        // History opens with an empty query and type ALL.
        assertTrue(">> send bravilio:action MpActionPayload(action=history, json={\"q\":\"\",\"type\":\"ALL\"})" in out)
        // A BUY row reads as this line, with Alex's name first.
        assertTrue("<< text 134 120 Alex ซื้อจากร้าน " in out)
    }
}
