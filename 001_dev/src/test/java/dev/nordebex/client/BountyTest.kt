/*
 * Checks the bounty screen through Launch.run scripts. An open_bounty packet carrying a JSON file
 * opens BountyScreen with one card per quest. Card and footer clicks send claim, reroll and admin
 * payloads on the nordebex channel. Later bounty_sync, bounty_message and claim_log packets update
 * the open screen. sent and admin reduce the output to those payloads so whole action sequences
 * can be compared in order.
 */
package dev.nordebex.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class BountyTest {
    private fun file(text: String) = Files.createTempFile("bounty", ".json").also { Files.writeString(it, text) }
    /**
     * Holds three quests. Level 1 is claimable with a money range, level 2 is a FORM quest with an
     * item reward, and level 6 is a TIER_GROUP quest. isOp true shows the admin button, and the
     * single levels entry feeds the admin settings.
     */
    private val bounty = file("""{"quests":[
        {"level":1,"title":"§aCatch grass x10","targetType":"ELEMENT","progress":10,"amount":10,"claimable":true,"elementIcon":"grass","reward":{"moneyMin":1000,"moneyMax":2000}},
        {"level":2,"title":"Catch Eevee","targetType":"FORM","progress":3,"amount":10,"reward":{"hasItem":true,"itemType":"ITEM","itemDisplay":"Diamond","itemNbt":"{id:\"minecraft:diamond\",count:1}","itemAmount":2}},
        {"level":6,"title":"Any legendary","targetType":"TIER_GROUP","amount":1}],
        "rerollLeft":3,"rerollQuota":3,"isOp":true,"secondsUntilReset":3600,
        "levels":[{"level":1,"catchAmount":10,"killAmount":10,"cooldownSeconds":3600,"canKill":true,"reward":{"moneyMin":1000,"moneyMax":2000}}],
        "msgPrefix":"§6[Bounty] ","msgComplete":"§a✔ %quest%","partyShareEnabled":true,"partyShareRadius":50,"partyShareLevels":[1,2,3]}""")
    /**
     * Holds a quest on cooldown, a finished one whose progress equals its amount, and a FORM
     * quest. Nothing in it is claimable and isOp is false.
     */
    private val bounty2 = file("""{"quests":[{"level":1,"title":"Cool","onCooldown":true,"cooldownRemaining":90,"amount":10},
        {"level":2,"title":"Done","progress":10,"amount":10},{"level":3,"title":"Catch Pikachu","targetType":"FORM","progress":1,"amount":10}],
        "rerollLeft":2,"rerollQuota":3,"isOp":false,"secondsUntilReset":60}""")
    /**
     * Renders go to an image beside the first fixture file.
     */
    private val png = "$bounty.png"

    private fun quests(vararg commands: String) = Launch.run(listOf(), "recv nordebex:open_bounty str:@$bounty", *commands)
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send nordebex:") }.map { it.removePrefix(">> send nordebex:") }
    /**
     * Drops the payload name too, leaving only the "(action=..., json=...)" part.
     */
    private fun admin(out: List<String>) = sent(out).map { it.removePrefix("bounty_admin BountyAdminPayload") }

    @Test
    fun `the key asks for the quests, which open as cards, and close tells the server`() {
        // The keybind followed by a tick sends request_open_bounty, and ESC sends close_bounty.
        val out = Launch.run(listOf(), "keybind key.nordebex.open", "tick", "recv nordebex:open_bounty str:@$bounty", "render $png", "key ESCAPE")
        assertTrue("<< screen dev.nordebex.client.screens.BountyScreen" in out)
        // The title is drawn without its §a code. The reward 1000–2000 is drawn with thousands
        // separators as +1,000-2,000.
        assertTrue(listOf("<< text 162 91 Catch grass x10", "<< text 418 91 10/10", "<< text 208 118 +1,000-2,000", "<< text 464 103 ✔ Claim").all { it in out })
        assertTrue(out.any { it.startsWith("<< text") && it.endsWith("| Reroll 3/3") })
        assertEquals(listOf("request_open_bounty RequestOpenBountyPayload(dummy=true)", "close_bounty CloseBountyPayload(dummy=true)"), sent(out))
    }

    @Test
    fun `json that can't be read opens an empty list`() {
        // "{nope" cannot be parsed, yet the screen still opens, with no first card.
        val out = Launch.run(listOf(), "recv nordebex:open_bounty str:{nope", "render $png")
        assertTrue("<< screen dev.nordebex.client.screens.BountyScreen" in out)
        assertFalse(out.any { it.startsWith("<< text 162 91") })
    }

    @Test
    fun `claim sends the card's level`() {
        assertEquals(listOf("claim ClaimPayload(level=1)"), sent(quests("click 470 105")))
    }

    @Test
    fun `claim all sends while something is claimable`() {
        assertEquals(listOf("claim_all ClaimAllPayload(dummy=true)"), sent(quests("click 300 294")))
    }

    @Test
    fun `reroll sends for a plain quest but not for a tier group`() {
        // Clicks the action button of card 2 and then of card 3. Only card 2 rerolls, and the
        // TIER_GROUP card draws Locked instead.
        val out = quests("click 470 154", "click 470 203", "render $png")
        assertTrue("<< text 463 201 Locked" in out)
        assertEquals(listOf("reroll RerollPayload(level=2)"), sent(out))
    }

    @Test
    fun `a sync refreshes the open screen and cooldown, finished or nothing claimable offer no action`() {
        // The sync replaces the quests while the screen stays open. Clicks on the first two cards
        // and on Claim All then send nothing.
        val out = quests("recv nordebex:bounty_sync str:@$bounty2", "render $png", "click 470 105", "click 470 154", "click 300 294")
        assertTrue("<< text 162 91 Cool" in out && "<< text 162 189 Catch Pikachu" in out)
        // The cooldown card shows ⏳ at row 103 and the finished card shows … at row 152.
        assertTrue(out.any { it.matches(Regex("<< text \\d+ 103 ⏳.*")) } && out.any { it.matches(Regex("<< text \\d+ 152 …")) })
        assertFalse(out.any { it.endsWith("✔ Claim All") })
        assertEquals(emptyList<String>(), sent(out))
    }

    @Test
    fun `a notice shows on its card while the screen is open and goes to chat otherwise`() {
        // A notice tagged level 2 draws on card 2 while the screen is open. After ESC it goes to
        // chat instead. The empty notice tagged 0 adds no chat line.
        val out = quests("recv nordebex:bounty_message str:\"Not yet\" int:2", "render $png", "key ESCAPE",
            "recv nordebex:bounty_message str:\"Not yet\" int:2", "recv nordebex:bounty_message str:\"\" int:0")
        assertTrue("<< text 287 167 Not yet" in out)
        assertEquals(listOf("<< message Not yet"), out.filter { it.startsWith("<< message") })
    }

    @Test
    fun `admin settings send each action, and an empty hand sends no reward item`() {
        // The first click at 250 187 comes with an empty hand and sends nothing. After the
        // diamonds are given, the same click sends set_reward_item and 330 187 clears it.
        val out = quests("click 150 294", "click 410 79", "click 200 300", "click 250 187", "give minecraft:diamond 2",
            "click 250 187", "click 330 187", "click 420 228")
        // The values echo the fixture's level 1 entry (10, 10, 3600 and 1000–2000) and its
        // party-share fields. The levels list is sent joined as "1,2,3".
        assertEquals(listOf(
            """(action=set_reset_time, json={"hour":0,"minute":0})""", """(action=set_reroll_quota, json={"value":3})""",
            """(action=set_money_step, json={"value":100})""", """(action=set_amount, json={"level":1,"mode":"CATCH","value":10})""",
            """(action=set_amount, json={"level":1,"mode":"KILL","value":10})""", """(action=set_cooldown, json={"level":1,"value":3600})""",
            """(action=set_reward_money, json={"level":1,"min":1000,"max":2000})""",
            """(action=set_reward_item, json={"level":1,"itemNbt":"{count:2,id:\"minecraft:diamond\"}","itemId":"minecraft:diamond","display":"Diamond","amount":1})""",
            """(action=clear_reward_item, json={"level":1})""", """(action=set_party_share, json={"enabled":true,"radius":50,"levels":"1,2,3"})"""),
            admin(out))
    }

    @Test
    fun `announcement texts preview and save`() {
        // The preview strips § codes from the prefix. reward and rerollOut are sent empty because
        // the fixture has neither.
        val out = quests("click 150 294", "click 180 210", "render $png", "click 200 309")
        assertTrue("<< text 144 146 » [Bounty] ✔ จับธาตุหญ้า" in out)
        assertEquals(listOf("""(action=set_messages, json={"prefix":"§6[Bounty] ","complete":"§a✔ %quest%","reward":"","rerollOut":""})"""), admin(out))
    }

    @Test
    fun `the claim log is asked for, listed and filtered by name`() {
        val log = file("""[{"time":1700000000000,"player":"Steve","quest":"Grass x10","reward":"+1,500"},{"time":1700000000000,"player":"Alex","quest":"Eevee","reward":"+2"}]""")
        // The log is requested when its screen opens and again by the button at 350 53. The filter
        // "ale" keeps Alex, so matching ignores case.
        val out = quests("click 150 294", "click 180 229", "recv nordebex:claim_log str:@$log", "click 200 53", "type ale", "render $png", "click 350 53")
        assertEquals(listOf("request_claim_log RequestClaimLogPayload(dummy=true)", "request_claim_log RequestClaimLogPayload(dummy=true)"), sent(out))
        assertTrue(out.any { it.startsWith("<< text 114 72") && it.endsWith("Alex: Eevee » +2") })
        assertFalse(out.any { it.endsWith("Steve: Grass x10 » +1,500") })
    }
}
