/*
 * Runs the mailbox client through Launch.run with scripted clicks, typing and recv lines that
 * deliver mailbox and admin JSON from temp files. It then compares what the client sent on the
 * huataewmonmail channel. Every test delivers the mailbox before open_mailbox, and the coordinate
 * list in the class comment maps each click to its button. Outgoing actions are JSON inside the
 * payload's text form and are compared verbatim, so the key order in that JSON is part of what is
 * checked.
 */
package dev.melrito.mail.client

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

/** Mailbox: first mail 150 120, Claim 440 272, Delete 495 272 (confirm 255 206), Claim All 130 96, Delete All 210 96,
 *  Admin Mode 480 96. Admin: Edit 450 119 (Detail 300 173, Save 435 219), Delete 490 119, Settings 470 94 (Save 460 307),
 *  Search 180 96, Compose 385 94: To 311 79 (ALL PLAYERS 300 118), Subject 300 97, + Pokemon 250 143 (Eevee 160 195, Add 359 269), Send 460 288. */
class MailJobsTest {
    private fun file(text: String) = Files.createTempFile("mail", ".json").also { Files.writeString(it, text) }
    /**
     * Builds the mailbox recv for one mail, m1, that has rewards; read, claimed and op set the
     * flags that decide whether selecting the mail sends read, whether Claim is drawn and whether
     * Admin Mode is offered.
     */
    private fun mailbox(read: Boolean = false, claimed: Boolean = false, op: Boolean = true) = "recv huataewmonmail:mailbox str:@" +
        file("""{"mails":[{"id":"m1","subject":"Hi","body":"","senderDisplay":"","dateText":"","read":$read,"claimed":$claimed,"hasRewards":true,"rewards":[]}],"isOp":$op}""")
    private val open = "recv huataewmonmail:open_mailbox bool:true"
    private val png = file("").toString() + ".png"
    /**
     * Keeps only outgoing lines on huataewmonmail and strips the channel prefix, leaving for
     * example "mail_action MailActionPayload(json=...)".
     */
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> send huataewmonmail:") }.map { it.removePrefix(">> send huataewmonmail:") }

    @Test
    fun `the mailbox opens, selecting reads, Claim, Delete, Claim All and Delete All send their actions`() {
        // Delete and Delete All are each followed by the confirm click at 255 206.
        val out = Launch.run(listOf(), mailbox(), open, "render $png", "click 150 120", "click 440 272", "click 495 272", "click 255 206",
            "click 130 96", "click 210 96", "click 255 206")
        assertTrue("<< screen dev.melrito.mail.client.MailboxScreen" in out && out.any { it.startsWith("<< text") && it.endsWith(" Hi") })
        // The bulk actions, the ones with an underscore, carry an empty mailId and the single-mail
        // ones carry m1; the Delete All button goes out as delete_claimed.
        assertEquals(listOf("read", "claim", "delete", "claim_all", "delete_claimed").map { a ->
            "mail_action MailActionPayload(json={\"action\":\"$a\",\"mailId\":\"${if (a.contains('_')) "" else "m1"}\"})" }, sent(out))
    }

    @Test
    fun `admin mode searches, edits, deletes, saves settings and composes to all players only with a subject`() {
        // Admin data with one audit row for m1 sent by OP to A, empty lists, blank message texts
        // and the settings 7 and 30 for the mail and audit days.
        val admin = file("""{"audit":[{"id":"m1","subject":"Hi","body":"","sender":"OP","recipientName":"A","dateText":"","claimedCount":0,"rewards":[]}],
            "players":[],"packs":[],"currencies":[],"overflowSubject":"","overflowBody":"","webSubject":"","webBody":"","newMailMessage":"",
            "claimAllHeader":"","claimItemLine":"","claimCurrencyLine":"","playerMailDays":7,"auditRetentionDays":30}""")
        // After Admin Mode asks for admin_data, the steps search for Hi, edit m1's body to Hello,
        // delete m1 and save the settings unchanged. They then press Send three times while
        // composing: with no recipient, with ALL PLAYERS but no subject, and with the subject Gift
        // and an Eevee reward.
        val out = Launch.run(listOf(), mailbox(), open, "click 480 96", "recv huataewmonmail:admin_data str:@$admin", "click 180 96",
            "type Hi", "render $png", "click 450 119", "click 300 173", "type Hello", "click 435 219", "render $png", "click 490 119", "click 470 94", "click 460 307",
            "click 385 94", "click 460 288", "click 311 79", "click 300 118", "click 460 288", "click 300 97", "type Gift",
            "click 250 143", "click 160 195", "click 359 269", "click 460 288")
        // An audit row shows the sender in brackets, an arrow to the recipient and the claimed
        // count.
        assertTrue("<< screen dev.melrito.mail.client.AdminScreen" in out && "<< text 116 121   [OP] → A (claimed 0)" in out)
        assertEquals(2, out.count { it == "<< text 116 92 Hi" }) // the search box keeps its query after Edit
        // Only the last Send yields a create action, so composing needs both a recipient and a
        // subject; ALL PLAYERS goes out as recipientUuid "*" and the species is sent lower-cased.
        assertEquals(listOf("req_admin RequestAdminPayload(dummy=true)",
            "admin_action AdminActionPayload(json={\"action\":\"edit\",\"mailId\":\"m1\",\"subject\":\"Hi\",\"body\":\"Hello\"})",
            "admin_action AdminActionPayload(json={\"action\":\"delete\",\"mailId\":\"m1\"})",
            "admin_action AdminActionPayload(json={\"action\":\"config\",\"playerMailDays\":7,\"auditRetentionDays\":30,\"overflowSubject\":\"\"," +
                "\"overflowBody\":\"\",\"webSubject\":\"\",\"webBody\":\"\",\"newMailMessage\":\"\",\"claimAllHeader\":\"\",\"claimItemLine\":\"\",\"claimCurrencyLine\":\"\"})",
            "admin_action AdminActionPayload(json={\"recipientUuid\":\"*\",\"sender\":\"OP\",\"subject\":\"Gift\",\"body\":\"\",\"rewards\":[{\"kind\":\"POKEMON\"," +
                "\"slot\":0,\"count\":1,\"species\":\"eevee\",\"level\":1,\"minPerfectIv\":0,\"shiny\":false,\"hiddenAbility\":false,\"unbreed\":false," +
                "\"currencyId\":\"\",\"amount\":0.0,\"packId\":\"\"}],\"action\":\"create\"})"), sent(out))
    }

    @Test
    fun `a read mail sends no read, a claimed one has no Claim, a player without op has no Admin Mode`() {
        // With read and claimed already true and op false, the same clicks on the mail, Claim and
        // Admin Mode must send nothing.
        val out = Launch.run(listOf(), mailbox(read = true, claimed = true, op = false), open, "click 150 120", "render $png", "click 440 272", "click 480 96")
        assertEquals(listOf<String>(), sent(out))
        assertTrue(out.any { it.endsWith(" Claimed") })
        // endsWith(" Claim") does not match " Claimed", so this rules out a Claim button while
        // still allowing the Claimed label checked above.
        assertFalse(out.any { it.endsWith(" Claim") || it.endsWith(" Admin Mode") })
    }
}
