/*
 * Drives the client through Launch.run and checks its output lines. Lines starting "<< " report
 * drawn text, widgets, overlays and the current screen; lines starting ">> " report what went out
 * as chat or as a command. Each test opens chat with the keybind and then runs its commands in
 * order. Click coordinates and expected positions both come from the 640x360 layout above, so a
 * layout change moves both together.
 */
package com.velnelin.mixin

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

// The chat screen at 640x360: mode button (2,346) 64x12, its dropdown Public/Whispers/Party at y 298/313/328,
// the player field at x 68, ItemShow at (598,346), Pokeshow at (614,346).
class ChatScreenMixinTest {
    /**
     * Target of the render commands; the "<< text" lines the tests look for come out when a frame
     * is rendered.
     */
    private val png = Files.createTempFile("velnelin", ".png")

    /** Starts the client, opens the chat screen (the game's T) and runs the commands. */
    private fun chat(vararg commands: String): List<String> =
        Launch.run(listOf(), "keybind key.chat", *commands)

    /**
     * The input starts at x 70, or at 146 when the player field is shown. It is then 452 wide
     * instead of 528: 74 for the player field plus 2.
     */
    private fun chatField(out: List<String>) = out.last { it.startsWith("<< widget textfield 70 ") || it.startsWith("<< widget textfield 146 ") }

    /**
     * Only what actually left the client as chat or as a command.
     */
    private fun sent(out: List<String>) = out.filter { it.startsWith(">> chat ") || it.startsWith(">> command ") }

    @Test
    fun `the mode button opens the dropdown and a pick keeps the mode, shows the player field and focuses the input`() {
        // (10,350) is on the mode button and (10,318) on the Whispers row at 313. After Escape and
        // the keybind, the last render shows Whispers again, hence the counts of 2.
        val out = chat("render $png", "click 10 350", "render $png", "click 10 318", "type hi", "screen", "render $png",
            "key ESCAPE", "keybind key.chat", "render $png")
        assertTrue("<< text 7 348 Public" in out)
        assertTrue(listOf("<< text 9 302 Public", "<< text 9 317 Whispers", "<< text 9 332 Party").all { it in out })
        assertEquals("<< widget textfield 146 348 452 12 \"hi\"", chatField(out))
        // Whispers on the button and the player field's placeholder, also after the screen was closed and opened again.
        assertEquals(2, out.count { it == "<< text 7 348 Whispers" })
        assertEquals(2, out.count { it == "<< text 72 348 Player name..." })
    }

    @Test
    fun `public send keeps the screen open, an empty Enter is vanilla's`() {
        // The two sends leave the screen open; the final Enter on an empty field closes it, so the
        // last screen line is none.
        val out = chat("type hello", "key ENTER", "type /spawn", "key ENTER", "screen", "key ENTER")
        assertEquals(listOf(">> chat hello", ">> command spawn"), sent(out))
        assertEquals("<< widget textfield 70 348 528 12 \"\"", chatField(out))
        assertEquals("<< screen none", out.last { it.startsWith("<< screen ") })
    }

    @Test
    fun `party send`() {
        // (10,333) is on the Party row at 328; party messages go out as an openpac-parties
        // command.
        val out = chat("click 10 350", "click 10 333", "type hi", "key ENTER")
        assertEquals(listOf(">> command openpac-parties chat hi"), sent(out))
    }

    @Test
    fun `whisper send to the player field's name, or to public chat when it is empty`() {
        // The first send goes public because the player field is empty. (100,350) focuses that
        // field and (200,350) returns to the input.
        val out = chat("click 10 350", "click 10 318", "type hi", "key ENTER",
            "click 100 350", "type Alex", "click 200 350", "type hi", "key ENTER")
        assertEquals(listOf(">> chat hi", ">> command msg Alex hi"), sent(out))
    }

    @Test
    fun `player field suggestions from the tab list, TAB and a click pick one`() {
        // TAB completes "St" to Steve. Three backspaces leave "St" again, and clicking the
        // suggestion at (75,335) picks Steve a second time, giving two matching fields.
        val out = chat("click 10 350", "click 10 318", "click 100 350", "type St", "render $png", "key TAB", "screen",
            "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "render $png", "click 75 335", "screen")
        assertTrue("<< text 75 332 Steve" in out)
        assertEquals(2, out.count { it == "<< widget textfield 68 346 74 12 \"Steve\"" })
    }

    @Test
    fun `suggestions start with the typed text, any case, and leave out an exact match`() {
        // Only "sT" shows Steve. "sTeve" is an exact match and shows nothing, and "sTevx" no
        // longer matches.
        val out = chat("click 10 350", "click 10 318", "click 100 350", "type sT", "render $png",
            "type eve", "render $png", "key BACKSPACE", "type x", "render $png")
        assertEquals(1, out.count { it == "<< text 75 332 Steve" })
    }

    @Test
    fun `ItemShow writes the item token at the cursor`() {
        // LEFT puts the cursor between a and b; (600,350) is on ItemShow, which starts at 598.
        val out = chat("type ab", "key LEFT", "click 600 350", "screen", "render $png")
        assertEquals("<< widget textfield 70 348 528 12 \"a[item]b\"", chatField(out))
        assertTrue(out.any { it.startsWith("<< text ") && it.endsWith(" ItemShow") })
    }

    @Test
    fun `token rules - one item a message, at most max tokens, refusals write nothing`() {
        // The second ItemShow click is refused. Of the Pokeshow picks, poke1 and poke2 are
        // written, and the next pick is refused at three tokens. Limit 2 then arrives with its
        // message template. Seven backspaces remove "[poke2]", and the last pick is refused with
        // "At most 2", leaving the field unchanged.
        val out = chat("party pikachu eevee", "click 600 350", "click 600 350",
            "click 614 350", "click 520 318", "click 614 350", "click 520 333", "click 614 350", "click 520 318", "screen",
            "recv zaltavia:limit int:2 str:\"&cAt most {max}\" str:x str:x", "key BACKSPACE", "key BACKSPACE",
            "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "screen",
            "click 614 350", "click 520 318", "screen")
        assertTrue("<< overlay แสดงไอเทมได้แค่ 1 ชิ้นต่อข้อความ" in out)
        assertTrue("<< overlay แสดงได้ไม่เกิน 3 อย่างต่อข้อความ" in out)
        assertTrue("<< overlay At most 2" in out)
        val fields = out.filter { it.startsWith("<< widget textfield 70 ") }
        assertEquals(listOf("\"[item][poke1][poke2]\"", "\"[item][poke1]\"", "\"[item][poke1]\""),
            fields.map { it.substringAfter("12 ") })
    }

    @Test
    fun `Pokeshow lists the party and a slot writes its token`() {
        // A name after the colon is shown in place of the species; the row at 333 is slot 2, so
        // "[poke2]" is written.
        val out = chat("party pikachu eevee:Vee", "click 614 350", "render $png", "click 520 333", "screen")
        assertTrue("<< text 523 317 1  Pikachu" in out && "<< text 523 332 2  Vee" in out)
        assertEquals("<< widget textfield 70 348 528 12 \"[poke2]\"", chatField(out))
    }

    @Test
    fun `the Pokeshow popup closes on a click outside and on Esc, and shows No Pokemon for an empty party`() {
        // The empty party shows No Pokemon once, and a click outside closes the popup. Escape
        // closes the popup before any render, so Pikachu is never drawn and the chat screen stays
        // open.
        val out = chat("click 614 350", "render $png", "click 300 100", "render $png",
            "party pikachu", "click 614 350", "key ESCAPE", "render $png", "screen")
        assertEquals(1, out.count { it.endsWith(" No Pokemon") })
        assertFalse(out.any { it.endsWith("1  Pikachu") })
        assertEquals("<< screen net.minecraft.class_408", out.last { it.startsWith("<< screen ") })
    }

    @Test
    fun `showcase cooldown holds public showcase messages back`() {
        // With a 30-second cooldown, a public message with a token is not sent, and the text stays
        // in the field.
        val out = chat("recv zaltavia:cooldown int:30", "type look [item]", "key ENTER", "screen", "render $png")
        assertEquals(listOf<String>(), sent(out))
        assertTrue("<< overlay รออีก 30 วินาที ถึงจะอวดได้อีก" in out)
        assertTrue(out.any { it.startsWith("<< text ") && it.endsWith("รออีก 30 วินาที ถึงจะอวดได้อีก") })
        assertEquals("<< widget textfield 70 348 528 12 \"look [item]\"", chatField(out))
    }

    @Test
    fun `the cooldown holds neither commands, plain messages nor the other modes`() {
        // Commands, plain messages and party-mode messages all go out during the cooldown.
        val out = chat("recv zaltavia:cooldown int:30", "type /spawn [item]", "key ENTER", "type hello", "key ENTER",
            "click 10 350", "click 10 333", "type look [item]", "key ENTER")
        assertEquals(listOf(">> command spawn [item]", ">> chat hello", ">> command openpac-parties chat look [item]"), sent(out))
    }
}
