/*
 * Checks what the pasture highlight and name hologram draw in the world by counting the vertices
 * reported in the world lines of scripted sessions.
 */
package dev.fennoza.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import standin.Launch

class PastureWorldTest {
    /**
     * Keeps the lines that this mod's renderers report after translucent geometry.
     */
    private fun outlines(out: List<String>) = out.filter { it.startsWith("<< world AFTER_TRANSLUCENT:dev.fennoza.") }

    @Test
    fun `Find sends glow and outlines the pasture for 10 s, only where enabled`() {
        // p2 is disabled, so its Find at 405 169 sends nothing and only p1's Find sends glow. Its
        // outline has 24 vertices, and none after 10.05 s.
        val out = Launch.run(listOf(),
            "recv fennoza:sync int:3 int:2 bool:false int:2 str:p1 int:100 int:64 int:-20 str:minecraft:overworld str:Steve bool:true str:Farm " +
                "str:p2 int:3 int:64 int:3 str:minecraft:the_nether str:Steve bool:false str:Neth",
            "recv fennoza:show bool:false", "click 405 169", "click 405 136", "render /dev/null", "wait 10050", "render /dev/null")
        assertEquals(listOf(">> send fennoza:glow GlowPasturePayload(key=p1)"), out.filter { it.startsWith(">> send") })
        assertEquals(listOf("vertices=24", "vertices=0").map { "<< world AFTER_TRANSLUCENT:dev.fennoza.client.PastureHighlight $it" }, outlines(out))
    }

    @Test
    fun `name tags draw only named pastures of this world within 48 blocks`() {
        // Only near passes. far is at x 60, other is in the nether, and blank has only a space for
        // a name; 4 glyphs × 2 layers × 4 vertices plus a 4-vertex quad gives 36.
        val out = Launch.run(listOf(),
            "recv fennoza:sync int:3 int:4 bool:false int:4 str:near int:3 int:64 int:3 str:minecraft:overworld str:Steve bool:true str:&aFarm " +
                "str:far int:60 int:64 int:3 str:minecraft:overworld str:Steve bool:true str:Far " +
                "str:other int:3 int:64 int:3 str:minecraft:the_nether str:Steve bool:false str:Neth " +
                "str:blank int:2 int:64 int:2 str:minecraft:overworld str:Steve bool:true str:\" \"",
            "render /dev/null")
        // "Farm" (&a turned into a colour code): 4 glyphs in two layers, one background quad
        assertEquals(listOf("<< world AFTER_ENTITIES:dev.fennoza.client.PastureHologram vertices=36"),
            out.filter { it.startsWith("<< world AFTER_ENTITIES:dev.fennoza.") })
    }
}
