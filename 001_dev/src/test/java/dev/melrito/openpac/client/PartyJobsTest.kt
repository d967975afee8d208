/*
 * Runs the party screen through Launch.run with party_info payloads and checks the party_action
 * fields it sends. info() builds party_info from member triples of name, UUID and rank plus the
 * owner flag, and owned reopens the screen as Steve owning a party with Alex. Because most actions
 * close the screen, each step begins with *owned or open again.
 */
package dev.melrito.openpac.client

import com.mojang.authlib.GameProfile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** Party screen: invite Accept 360 138, Decline 425 138, Create Party 300 248; the right column's buttons 420 139/162/186/210
 *  (Invite, Rank, Transfer, Destroy; a member's Leave 420 139); the second member row 320 168 (its Kick on hover);
 *  pick screens: first row 250 117, Admin 310 161, confirm 255 201. */
class PartyJobsTest {
    /**
     * Steve's offline UUID is also sent after the owner flag in every party_info built here.
     */
    private val u1 = GameProfile.offlineUuid("Steve").toString()
    private val u2 = "069a79f4-44e9-4726-a5be-fca90e38aaf5"
    private val open = "recv huataewmonopenpac:open_party bool:true"
    /**
     * Fields in order: a has-party flag, the member count, name, UUID and rank per member, the
     * owner flag, u1, and a trailing count that is 0 here.
     */
    private fun info(vararg members: String, owner: Boolean) =
        "recv huataewmonopenpac:party_info bool:true int:${members.size} ${members.joinToString(" ")} bool:$owner str:$u1 int:0"
    private val owned = arrayOf(open, info("str:Steve str:$u1 str:OWNER", "str:Alex str:$u2 str:MEMBER", owner = true))
    private val png = Files.createTempFile("party", ".png").toString()
    private fun actions(out: List<String>) = out.filter { it.startsWith(">> send huataewmonopenpac:party_action ") }
        .map { it.substringAfter("PartyActionPayload(") }

    @Test
    fun `without a party an invite is accepted or declined, with none Create Party`() {
        // No party, and the trailing count is 1 with Alex as the entry, so the screen shows Accept
        // and Decline for it.
        val invite = "recv huataewmonopenpac:party_info bool:false int:0 bool:false str:$u1 int:1 str:Alex str:$u2 str:OWNER"
        val out = Launch.run(listOf(), open, invite, "render $png", "click 360 138", open, invite, "click 425 138",
            open, "recv huataewmonopenpac:party_info bool:false int:0 bool:false str:$u1 int:0", "click 300 248")
        assertTrue("<< screen dev.melrito.openpac.client.PartyClaimScreen" in out && out.any { it.endsWith(" Alex") })
        // req_party is sent once per open_party here, three opens giving three sends.
        assertEquals(3, out.count { it == ">> send huataewmonopenpac:req_party RequestPartyInfoPayload(dummy=true)" })
        // Invite answers carry Alex's UUID in arg1, and create carries nothing.
        assertEquals(listOf("action=invite_accept, arg1=$u2, arg2=)", "action=invite_decline, arg1=$u2, arg2=)", "action=create, arg1=, arg2=)"), actions(out))
    }

    @Test
    fun `the owner invites, sets a rank, transfers, kicks and destroys, a member leaves`() {
        // Invite asks for online players through the menu's req_online and picks Bob. Rank picks
        // the first row and Admin. Transfer picks the first row, the hovered second row shows
        // Kick, Destroy confirms, and as a plain member the top button is Leave.
        val out = Launch.run(listOf(), *owned, "click 420 139", "recv huataewmonmenu:online_players int:1 str:Bob str:$u2", "click 400 130",
            "click 420 162", "click 250 117", "click 310 161", *owned, "click 420 186", "click 250 117",
            *owned, "click 320 168", "click 255 201", *owned, "click 420 210", "click 255 201",
            open, info("str:Alex str:$u2 str:OWNER", "str:Steve str:$u1 str:MEMBER", owner = false), "click 420 139")
        assertTrue(">> send huataewmonmenu:req_online RequestOnlinePlayersPayload(dummy=true)" in out)
        // rank puts the rank in arg1 and the member in arg2. The other actions use arg1 alone or
        // nothing.
        assertEquals(listOf("invite, arg1=Bob, arg2=", "rank, arg1=Admin, arg2=Alex", "transfer, arg1=Alex, arg2=", "kick, arg1=Alex, arg2=",
            "destroy, arg1=, arg2=", "leave, arg1=, arg2=").map { "action=$it)" }, actions(out))
    }

    @Test
    fun `Kick shows only on members ranked below the viewer`() {
        // Steve is MODERATOR: Alex, a MEMBER, ranks below him and Bob, an ADMIN, ranks above. Only
        // the click on Alex's row at 320 168 reaches the kick confirm, and the one on Bob's row at
        // 320 196 does not.
        val out = Launch.run(listOf(), open, info("str:Steve str:$u1 str:MODERATOR", "str:Alex str:$u2 str:MEMBER", "str:Bob str:b str:ADMIN", owner = false),
            "click 320 168", open, "click 320 196")
        assertEquals(listOf("<< screen dev.melrito.openpac.client.PartyKickConfirmScreen"), out.filter { it.startsWith("<< screen") && "Kick" in it })
    }

    @Test
    fun `menu buttons for parties and warps get their own card with a badge and still send their click`() {
        fun button(id: String) = "str:$id str:$id str:minecraft:paper int:0 str:\"\" str:\"\" int:0 str:\"\" int:0"
        // One group holding a party-claim button, a player-warp button and a plain one. Only the
        // two prefixed ids draw a ▶ badge, at x 229 and 301.
        val sync = "recv huataewmonmenu:menu_sync str:Menu int:4 int:3 int:2 int:1 str:main str:Main str:minecraft:chest int:0 str:\"\" str:\"\" int:0 " +
            "str:group int:3 ${button("__openpac_party_claim__p")} ${button("__playerwarp__w")} ${button("plain")} int:0 int:0"
        // The party-claim button opens its own card yet still sends button_click with its full id.
        val out = Launch.run(listOf(), sync, "keybind key.melrito.open", "recv huataewmonmenu:open_menu bool:true", "click 225 190", "render $png", "click 205 195")
        assertEquals(listOf("<< text 229 170 ▶", "<< text 301 170 ▶"), out.filter { it.startsWith("<< text") && it.endsWith("▶") })
        assertTrue(">> send huataewmonmenu:button_click MenuButtonClickPayload(buttonId=__openpac_party_claim__p)" in out)
    }
}
