/*
 * Tests the dalvadex check-in admin screen. Each test opens it from an operator state file and
 * reaches the admin view with a fixed click. It then scripts held items, reward-builder clicks and
 * typed values, and checks the action payloads sent. actions cuts each dalvadex send down to
 * "name, json=...". type, value and addLeft are named points reused across the scripts.
 */
package dev.dalvadex.client.screens

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class AdminCheckinScreenTest {
    private val png = Files.createTempFile("checkin-admin", ".png")

    // An op's state whose admin config has tier t1 holding one 500-coin reward.
    private val data = Files.createTempFile("checkin-admin", ".json").also {
        // adminConfigJson is JSON nested as a string, so its quotes are escaped. Tier t1 "Trainer"
        // holds one 500-coin reward, drawn as "Trainer [all] p0 (1 rewards) »" and "500 coins".
        Files.writeString(it, """{"isOp":true,"hourly":{"enabled":true},
 "adminConfigJson":"{\"daily\":{\"tiers\":[{\"id\":\"t1\",\"name\":\"Trainer\",\"rewards\":[{\"type\":\"MONEY\",\"moneyAmount\":500}]}]}}"}""")
    }

    // Points in the 640x360 window: the reward builder's type button and value box, the bottom-left and right buttons.
    private val type = "click 252 228"; private val value = "click 380 228"
    /**
     * With a held stack this adds a held-item reward. After the type button it adds money. With an
     * empty hand it only shows an error.
     */
    private val addLeft = "click 250 269"

    /**
     * Every run opens from the same state and clicks 250 290 before the given commands.
     */
    private fun admin(vararg cmds: String) = Launch.run(listOf(), "recv dalvadex:open str:@$data", "click 250 290", *cmds)
    /**
     * Drops everything up to "action=" and the payload's closing ")".
     */
    private fun actions(out: List<String>) = out.filter { it.startsWith(">> send dalvadex:") }
        .map { it.substringAfter("action=").removeSuffix(")") }

    @Test
    fun `hourly and monthly admin buttons send their actions`() {
        // The first click turns hourly off, since the state had it enabled, and sends the default
        // 4-hour interval. Day 2 and milestone 14 are typed for the monthly actions.
        val out = admin("click 212 137", "give minecraft:diamond 3", addLeft, type, value, "type 500", addLeft, "click 375 269",
            "click 370 97", "click 385 123", "click 230 168", "type 2", "click 360 168", "type 14",
            addLeft, "click 322 269", "click 396 269", "click 390 168")
        assertTrue("<< screen dev.dalvadex.client.screens.AdminCheckinScreen" in out)
        // The held reward carries the stack's NBT, and its count of 3 appears as both heldCount
        // and amount. set_monthly sends backfill defaults of 1000 and 5.
        assertEquals(listOf("set_hourly, json={\"enabled\":false,\"intervalHours\":4}",
            "hourly_add, json={\"itemNbt\":\"{count:3,id:\\\"minecraft:diamond\\\"}\",\"itemId\":\"minecraft:diamond\"," +
                "\"display\":\"Diamond\",\"heldCount\":3,\"kind\":\"held\",\"amount\":3}",
            "hourly_add, json={\"kind\":\"money\",\"amount\":500}",
            "hourly_clear, json={}",
            "set_monthly, json={\"enabled\":false,\"backfillEnabled\":true,\"backfillPrice\":1000,\"backfillMax\":5}",
            "month_set_day, json={\"kind\":\"money\",\"amount\":500,\"day\":2}",
            "month_clear_day, json={\"day\":2}",
            "month_add_milestone, json={\"kind\":\"money\",\"amount\":500,\"days\":14}",
            "month_remove_milestone, json={\"days\":14}"), actions(out))
    }

    @Test
    fun `HELD ITEM with an empty hand shows an error and sends nothing`() {
        // addLeft with nothing given to the hand.
        val out = admin(addLeft, "render $png")
        // The error text is drawn and no action is sent.
        assertTrue("<< text 178 239 ต้องถือไอเทมไว้ในมือก่อน" in out)
        assertEquals(listOf<String>(), actions(out))
    }

    @Test
    fun `daily tiers are added, removed and their rewards edited, and the typed new tier stays after a tier's rewards`() {
        // The script opens the daily tab, types "Elite" and adds the tier, then removes t1. It
        // opens t1's rewards, removes one, adds a 250 money reward and clears them. Finally it
        // goes back and adds the tier again.
        val out = admin("click 292 97", "render $png", "click 190 247", "type Elite", "click 390 248", "click 432 135",
            "click 200 134", "render $png", "click 449 120", type, value, "type 250", addLeft, "click 390 269", "click 430 78", "click 390 248")
        assertTrue(out.any { it.endsWith(" Trainer [all] p0 (1 rewards) »") } && out.any { it.endsWith(" 500 coins") })
        assertEquals("<< screen dev.dalvadex.client.screens.AdminCheckinScreen", out.last { it.startsWith("<< screen") })
        // The second daily_add_tier still names "Elite". The typed name therefore survives the
        // trip to TierRewardScreen and back.
        assertEquals(listOf("daily_add_tier, json={\"name\":\"Elite\",\"permission\":\"\",\"priority\":0}",
            "daily_remove_tier, json={\"id\":\"t1\"}",
            "daily_tier_remove, json={\"id\":\"t1\",\"index\":0}",
            "daily_tier_add, json={\"kind\":\"money\",\"amount\":250,\"id\":\"t1\"}",
            "daily_tier_clear, json={\"id\":\"t1\"}",
            "daily_add_tier, json={\"name\":\"Elite\",\"permission\":\"\",\"priority\":0}"), actions(out))
        assertTrue("<< screen dev.dalvadex.client.screens.TierRewardScreen" in out)
    }
}
