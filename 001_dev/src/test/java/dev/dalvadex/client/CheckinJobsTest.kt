package dev.dalvadex.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class CheckinJobsTest {
    private val png = Files.createTempFile("checkin", ".png")

    // The example state; the arguments change the hourly wait and rewards, the back-fills used and the milestones.
    private fun state(ready: Int = 0, used: Int = 0, hourly: String = """{"type":"MONEY","moneyAmount":1000,"hasReward":true}""",
                      milestones: String = """{"daysRequired":7,"reached":true}""") = Files.createTempFile("checkin", ".json").also {
        Files.writeString(it, """{"isOp":true,
 "hourly":{"enabled":true,"intervalHours":4,"readyInSeconds":$ready,"rewards":[$hourly]},
 "daily":{"enabled":true,"canClaim":true,"tiers":[{"name":"Trainer","unlocked":true,"isActive":true}]},
 "monthly":{"enabled":true,"daysInMonth":30,"firstWeekday":1,"todayDay":3,
  "days":[{"day":1,"checked":true},{"day":2,"backfillable":true},{"day":3,"claimableToday":true}],
  "milestones":[$milestones],"backfillPrice":1000,"backfillMax":5,"backfillUsed":$used},
 "adminConfigJson":"{\"daily\":{\"tiers\":[{\"id\":\"t1\",\"name\":\"Trainer\"}]}}"}""")
    }

    // Points in the 640x360 window: tabs, claim buttons, calendar days 2 and 3, the dialog's buttons, the 7-day milestone.
    private val daily = "click 306 86"; private val monthly = "click 371 86"
    private val claimHourly = "click 320 220"; private val claimDaily = "click 320 270"
    private val day2 = "click 275 124"; private val day3 = "click 297 124"
    private val confirm = "click 270 209"; private val cancel = "click 360 209"

    private fun open(vararg cmds: String, file: Any = state()) = Launch.run(listOf(), "recv dalvadex:open str:@$file", *cmds)
    private fun sends(out: List<String>) = out.filter { it.startsWith(">> send dalvadex:") }
    private fun List<String>.drew(text: String) = any { it.startsWith("<< text ") && it.endsWith(" $text") }
    private val error = "<< sound minecraft:item.shield.break 0.6 2.0"

    @Test
    fun `open shows the Hourly tab with Admin Mode, a second open plays no sound, ESC closes`() {
        val out = open("render $png", "recv dalvadex:open str:@${state()}", "key ESCAPE")
        assertEquals(2, out.count { it == "<< screen dev.dalvadex.client.screens.CheckinScreen" })
        assertEquals(1, out.count { it.startsWith("<< sound cobblemon:pc.on") })
        assertTrue(out.drew("Reward every 4 hours") && out.drew("Claim") && out.drew("Admin Mode"))
        assertEquals(listOf(">> send dalvadex:close ClosePayload(d=true)"), sends(out))
    }

    @Test
    fun `json that does not parse opens the empty state`() {
        val out = Launch.run(listOf(), "recv dalvadex:open str:{bad", "render $png")
        assertTrue("<< screen dev.dalvadex.client.screens.CheckinScreen" in out && out.drew("Hourly disabled"))
        assertFalse(out.drew("Admin Mode"))
    }

    @Test
    fun `Claim sends the hourly claim`() {
        assertEquals(listOf(">> send dalvadex:claim_hourly ClaimHourlyPayload(d=true)"), sends(open(claimHourly)))
    }

    @Test
    fun `no hourly claim before the countdown ends or without inventory room`() {
        val wait = open("render $png", claimHourly, file = state(ready = 3661))
        assertTrue(wait.drew("Ready in 01:01:01") && error in wait)
        // 2368 diamonds need 37 stacks; the inventory has 36 slots.
        val full = open("render $png", claimHourly,
            file = state(hourly = """{"type":"ITEM","itemNbt":"{id:\"minecraft:diamond\",count:1}","amount":2368,"hasReward":true}"""))
        assertTrue(full.drew("Inventory full") && error in full)
        assertEquals(listOf<String>(), sends(wait) + sends(full))
    }

    @Test
    fun `Daily tab shows the tier card and its claim sends the daily claim`() {
        val out = open(daily, "render $png", claimDaily)
        assertTrue(out.drew("Your rank: Trainer") && out.drew("claimable") && out.drew("Claim · Trainer"))
        assertEquals(listOf(">> send dalvadex:claim_daily ClaimDailyPayload(d=true)"), sends(out))
    }

    @Test
    fun `today's calendar day checks in`() {
        val out = open(monthly, "render $png", day3)
        assertTrue("<< text 245 115 1" in out && "<< text 377 115 7" in out)  // Mo..Su
        assertEquals(listOf(">> send dalvadex:claim_month_day ClaimMonthlyDayPayload(day=3)"), sends(out))
    }

    @Test
    fun `a back-fill asks to pay first, Cancel and ESC close the dialog, Confirm claims`() {
        val out = open(monthly, day2, "render $png", cancel, day2, "key ESCAPE", day2, confirm)
        assertTrue(out.drew("Back-fill Day 2") && out.drew("Pay 1,000 coins?"))
        assertFalse(out.any { it.startsWith("<< screen none") })
        assertEquals(listOf(">> send dalvadex:claim_month_day ClaimMonthlyDayPayload(day=2)"), sends(out))
    }

    @Test
    fun `a back-fill is refused at the monthly limit`() {
        val out = open(monthly, day2, "render $png", confirm, file = state(used = 5))
        assertTrue(error in out)
        assertFalse(out.drew("Back-fill Day 2"))
        assertEquals(listOf<String>(), sends(out))
    }

    @Test
    fun `the reached milestone claims`() {
        assertEquals(listOf(">> send dalvadex:claim_milestone ClaimMilestonePayload(daysRequired=7)"),
            sends(open(monthly, "click 320 257")))
    }

    @Test
    fun `only reached and unclaimed milestones send`() {
        val out = open(monthly, "click 274 257", "click 320 257", "click 366 257", file = state(milestones =
            """{"daysRequired":7},{"daysRequired":14,"reached":true,"claimed":true},{"daysRequired":21,"reached":true}"""))
        assertEquals(listOf(">> send dalvadex:claim_milestone ClaimMilestonePayload(daysRequired=21)"), sends(out))
    }

    @Test
    fun `a server message shows in chat, a blank one shows nothing`() {
        val out = Launch.run(listOf(), "recv dalvadex:message str:\"Checked in\"", "recv dalvadex:message str:\" \"")
        assertEquals(listOf("<< message Checked in"), out.filter { it.startsWith("<< message") })
    }

    @Test
    fun `a sync shows the new state and restarts the hourly countdown`() {
        val out = open("recv dalvadex:sync str:@${state(ready = 3661)}", "render $png", claimHourly)
        assertTrue(out.drew("Ready in 01:01:01") && error in out)
        assertEquals(listOf<String>(), sends(out))
    }
}
