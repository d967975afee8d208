/*
 * Calls EssModel and ShowcaseLimit directly. Both keep their state between calls, so each check
 * first sets it with load or update and then reads the results.
 */
package dev.zaltavia.client

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EssRulesTest {
    @Test
    fun `json load can't read, empty or with null groups gives every group at its defaults`() {
        // Truncated JSON, an empty object, and groups or lists given as null must all fall back to
        // the same defaults.
        for (json in listOf("{\"chat\":", "{}", """{"chat":null,"mention":null,"announce":{"schedules":[{"id":"a","messages":null}],"categories":null}}""")) {
            EssModel.load(json, 0)
            val c = EssModel.config
            assertEquals("{prefix} {name} §7» {message}", c.chat.format)
            assertEquals("minecraft:block.note_block.bell", c.mention.sound)
            assertEquals(3, c.showcase.maxPerMessage)
            assertTrue(c.announce.categories.isEmpty() && c.announce.schedules.all { it.messages.isEmpty() })
        }
        // A group that is present keeps its given fields and fills only the null ones.
        EssModel.load("""{"chat":{"enabled":false,"format":null}}""", 0)
        assertFalse(EssModel.config.chat.enabled)
        assertEquals("{prefix} {name} §7» {message}", EssModel.config.chat.format)
    }

    @Test
    fun `the next run falls on the next whole interval of the day`() {
        // The int is the seconds into the day: at 43200 a 15-minute interval is 900 s away, and at
        // 43210 it is 890 s away.
        EssModel.load("{}", 43200)
        assertEquals(900, EssModel.secondsUntilNextFire(15))
        assertEquals(60, EssModel.secondsUntilNextFire(0))
        EssModel.load("{}", 43210)
        assertEquals(890, EssModel.secondsUntilNextFire(15))
        // 720 minutes is 43200 s; from 86399 the next multiple is 86400, which is 1 s away.
        EssModel.load("{}", 86399)
        assertEquals(1, EssModel.secondsUntilNextFire(720))
    }

    @Test
    fun `showcase limit counts tokens, keeps one item, blocks a showcase in the cooldown, floors the max at 1`() {
        ShowcaseLimit.update(3, null, null, null)
        // Five tokens count as four: case is ignored, and the second [item] does not add to the
        // count.
        assertEquals(4, ShowcaseLimit.count("[poke1] [POKE6] [item] [poke7] [item]"))
        assertTrue(ShowcaseLimit.hasRoom("[poke1][poke2]"))
        assertFalse(ShowcaseLimit.hasRoom("[poke1][poke2][item]"))
        assertTrue(ShowcaseLimit.hasItemRoom("[poke1]"))
        assertFalse(ShowcaseLimit.hasItemRoom("[Item]"))
        // A max of 0 is raised to 1, so one token already fills the message, while a null message
        // still has room.
        ShowcaseLimit.update(0, "", " ", null)
        assertFalse(ShowcaseLimit.hasRoom("[poke1]"))
        assertTrue(ShowcaseLimit.hasRoom(null))
        ShowcaseLimit.startCooldown(5)
        assertTrue(ShowcaseLimit.cooldownLeft() in 5..6)
        assertTrue(ShowcaseLimit.blockSend("hi [poke2]"))
        assertFalse(ShowcaseLimit.blockSend("hi"))
        ShowcaseLimit.startCooldown(0)
        assertEquals(0, ShowcaseLimit.cooldownLeft())
        assertFalse(ShowcaseLimit.blockSend("[poke2]"))
    }
}
