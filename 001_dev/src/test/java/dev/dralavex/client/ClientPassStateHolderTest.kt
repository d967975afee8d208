/*
 * Checks ClientPassStateHolder.applyProgress, which merges a progress JSON into the shared state.
 * The level and season name are replaced, each level's claimed flags are rebuilt from the claimed
 * lists, and quest progress is capped at the quest's amount. Premium quests are locked when the
 * JSON has no premium flag. JSON that does not parse leaves the state unchanged.
 */
package dev.dralavex.client

import dev.dralavex.network.ClientLevelView
import dev.dralavex.network.ClientPassState
import dev.dralavex.network.ClientQuestView
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ClientPassStateHolderTest {
    @Test
    fun `applyProgress sets level and claimed marks, caps quest progress and locks premium quests`() {
        ClientPassStateHolder.state = ClientPassState(levels = listOf(ClientLevelView(1), ClientLevelView(2, premiumClaimed = true)),
            quests = listOf(ClientQuestView("d1", "DAILY", amount = 5), ClientQuestView("p1", "SEASON_PREMIUM", progress = 1, amount = 3)))
        ClientPassStateHolder.applyProgress("""{"seasonName":"Winter","level":4,"claimedFree":[1],"claimedPremium":[1],"questProgress":{"d1":9},"questClaimed":["d1"]}""")
        val s = ClientPassStateHolder.state
        assertEquals(4, s.level); assertEquals("Winter", s.season.name)
        // The claimed lists replace the old flags: level 2 had premiumClaimed true, but
        // claimedPremium names only 1, so it ends up false.
        assertEquals(listOf(true to true, false to false), s.levels.map { it.freeClaimed to it.premiumClaimed })
        // d1's 9 is capped at its amount of 5. p1 is missing from questProgress, so it keeps 1,
        // and it is locked as a premium quest.
        assertEquals(listOf(5 to false, 1 to true), s.quests.map { it.progress to it.premiumLocked })
        assertEquals(listOf(true, false), s.quests.map { it.claimed })
        ClientPassStateHolder.applyProgress("""{"premium":true,""")
        assertEquals(4, ClientPassStateHolder.state.level)
    }
}
