/*
 * Checks Balls.isQuestable on five ids. poke_ball and the upper-case GREAT_BALL pass, while
 * master_ball, smoke_ball and ball_case are refused.
 */
package dev.dralavex.config

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BallsTest {
    @Test
    fun `only non-excluded ball ids are questable`() {
        assertEquals(listOf(true, true, false, false, false),
            listOf("cobblemon:poke_ball", "cobblemon:GREAT_BALL", "cobblemon:master_ball", "cobblemon:smoke_ball", "cobblemon:ball_case")
                .map { Balls.isQuestable(it) })
    }
}
