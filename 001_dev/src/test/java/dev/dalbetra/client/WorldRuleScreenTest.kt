/*
 * Checks the world rule menu built from a dalbetra:data message: two groups, two rules and values
 * per group. The first test reads labels and toggle text, then clicks one toggle in the all-groups
 * view and again after picking Overworld. Each send must carry the opposite of what was shown. The
 * second test sends unreadable JSON and expects no menu.
 */
package dev.dalbetra.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class WorldRuleScreenTest {
    /**
     * keepInventory is true in world and false in nether, so the combined view shows MIX; pvp is
     * false in both, so it shows OFF.
     */
    private val data = Files.createTempFile("wrule", ".json").also {
        Files.writeString(it, """{"groups":[{"key":"world","display":"Overworld","desc":""},{"key":"nether","display":"Nether","desc":""}],
            "rules":[{"key":"keepInventory","name":"Keep inventory","desc":"","special":false,"vanilla":true},
            {"key":"pvp","name":"PvP","desc":"","special":true,"vanilla":false}],
            "values":{"world":{"keepInventory":true,"pvp":false},"nether":{"keepInventory":false,"pvp":false}}}""")
    }

    @Test
    fun `data opens the menu and a toggle sends the opposite of the shown value`() {
        // 495,108 is keepInventory's toggle, clicked once in the combined view and once after
        // 130,85 picks Overworld.
        val out = Launch.run(listOf(), "recv dalbetra:data str:@$data", "render ${data}.png",
            "click 495 108", "click 130 85", "render ${data}.png", "click 495 108")
        assertTrue("<< screen dev.dalbetra.client.WorldRuleScreen" in out)
        assertTrue("<< text 119 80 Overworld" in out && "<< text 119 104 Nether" in out)
        // All Dimensions: keepInventory differs between the groups (MIX), pvp is OFF everywhere.
        assertTrue("<< text 492 105 MIX" in out && "<< text 491 131 OFF" in out)
        // Overworld's own keepInventory value, drawn after it is picked.
        assertTrue("<< text 494 105 ON" in out)
        // From MIX the toggle sends true with an empty groupKey; from Overworld's ON it sends
        // false for world.
        assertEquals(
            listOf(">> send dalbetra:toggle WruleTogglePayload(groupKey=, ruleKey=keepInventory, value=true)",
                ">> send dalbetra:toggle WruleTogglePayload(groupKey=world, ruleKey=keepInventory, value=false)"),
            out.filter { it.startsWith(">> send") })
    }

    @Test
    fun `json the menu can't read opens nothing`() {
        // Cut-off JSON; the screen command then reports which screen is open.
        val out = Launch.run(listOf(), "recv dalbetra:data str:{\"groups\":", "screen")
        assertFalse(out.any { "WorldRuleScreen" in it })
        assertTrue("<< screen none" in out)
    }
}
