/*
 * Drives the quick menu client through scripted input with MenuTestData.menu and checks the
 * transcript it returns, in which lines starting with >> are messages the client sent and lines
 * starting with << are screens, sounds and drawn text. Each test feeds clicks at screen
 * coordinates, typed text, keys and recv lines that deliver server packets. It then asserts on the
 * drawn labels and on the outgoing messages that sent(out) extracts. Render steps write to a png
 * path, so the text of each render shows up in the transcript. The spread OPEN and ONLINE step
 * lists from MenuTestData are reused wherever a test needs the menu again or the online player
 * list.
 */
package dev.melrito.client

import dev.melrito.client.MenuTestData.OPEN
import dev.melrito.client.MenuTestData.ONLINE
import dev.melrito.client.MenuTestData.file
import dev.melrito.client.MenuTestData.menu
import dev.melrito.client.MenuTestData.sent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class MenuJobsTest {
    /**
     * Gives each test its own render target: file("") supplies a fresh temp path, and JUnit builds
     * a new instance for each test method, so renders from different tests never share a png.
     */
    private val png = file("").toString() + ".png"

    @Test
    fun `G sends request_open and open_menu shows a card per group`() {
        val out = menu("render $png")
        assertTrue(">> send huataewmonmenu:request_open RequestOpenMenuPayload(dummy=true)" in out)
        assertTrue("<< screen dev.melrito.client.QuickMenuScreen" in out && "<< sound cobblemon:pc.on 0.6 2.0" in out)
        val names = listOf("Quick Menu", "main", "homes", "teleport", "pay", "gts", "skin", "daily")
        // Each text line splits into <<, text, x, y and the label, and limit 5 keeps any spaces
        // inside the label, so "<< text 289 97 main > warps" yields "main > warps"; filtering the
        // labels against names and comparing the lists checks that every card title is drawn
        // exactly once and in this order.
        assertEquals(names, out.filter { it.startsWith("<< text") }.map { it.split(" ", limit = 5)[4] }.filter { it in names })
    }

    @Test
    fun `a group opens nested with a breadcrumb and scrolls, a button closes the menu and sends its id`() {
        // Opens a group and then a nested group, renders, scrolls by -1 over the list and renders
        // again, then presses ESCAPE and clicks the button whose id is sent as spawn.
        val out = menu("click 225 100", "click 200 190", "render $png", "scroll 320 180 -1", "render $png",
            "key ESCAPE", "click 270 190")
        // The breadcrumb joins the parent and child group labels with " > ".
        assertTrue("<< text 289 97 main > warps" in out && "<< text 418 182 b3" in out)
        val last = out.lastIndexOf("<< rendered $png")
        // Narrows the transcript to the lines between the previous rendered marker and the last
        // one, which are the texts drawn by the second, scrolled render; b8 coming into view and
        // b0 dropping out show that the list moved.
        val second = out.subList(out.subList(0, last).lastIndexOf("<< rendered $png") + 1, last)
        assertTrue("<< text 202 254 b8" in second && second.none { it.endsWith(" b0") })
        assertEquals(listOf("button_click MenuButtonClickPayload(buttonId=spawn)"), sent(out))
        // The last screen change must be to none, so clicking a button also closes the menu as
        // well as sending its id.
        assertEquals("<< screen none", out.last { it.startsWith("<< screen") })
    }

    @Test
    fun `homes go to, delete after confirming, set a named home`() {
        // The server's homes reply carries a count of 2 followed by the two names.
        val homes = "recv huataewmonmenu:homes int:2 str:base str:farm"
        // Makes three passes through the home screen, reopening the menu with OPEN each time: go
        // to base, delete base with the confirm click at 270 205, and set a home from the typed
        // name submitted with ENTER.
        val out = menu("click 315 100", homes, "render $png", "click 280 190",
            *OPEN, "click 315 100", "click 304 172", "click 270 205",
            *OPEN, "click 315 100", "click 208 190", "type new base", "key ENTER")
        assertTrue("<< screen dev.melrito.client.HomeScreen" in out)
        assertTrue(listOf("Set Home", "base", "farm").all { t -> out.any { it.startsWith("<< text") && it.endsWith(" $t") } })
        // Cutting at " Request" shortens each req_homes entry to its name and leaves the button
        // clicks whole; the ids use the prefixes __home__, __delhome__ and __sethome__, with the
        // home name kept as typed, spaces included.
        assertEquals(listOf("req_homes", "button_click MenuButtonClickPayload(buttonId=__home__base)", "req_homes",
            "button_click MenuButtonClickPayload(buttonId=__delhome__base)", "req_homes",
            "button_click MenuButtonClickPayload(buttonId=__sethome__new base)"), sent(out).map { it.substringBefore(" Request") })
    }

    @Test
    fun `teleport lists online players with their face and sends tpa or tpahere`() {
        val out = menu("click 405 100", ONLINE, "tick", "render $png", "click 360 200", *OPEN, "click 405 100", "click 410 200")
        assertTrue("<< screen dev.melrito.client.TeleportScreen" in out && "<< text 223 197 Alex" in out)
        assertFalse(out.any { it.matches(Regex("<< text \\d+ \\d+ A")) }) // the face, not the letter fallback
        // Each visit asks for the online list again before its click sends __tpa__ or __tpahere__
        // followed by the player name.
        assertEquals(listOf("req_online", "button_click MenuButtonClickPayload(buttonId=__tpa__Alex)", "req_online",
            "button_click MenuButtonClickPayload(buttonId=__tpahere__Alex)"), sent(out).map { it.substringBefore(" Request") })
    }

    @Test
    fun `an incoming tpa shows the HUD badge, the menu badge opens the popup, accept and deny answer, cancel removes`() {
        // The request carries the requester's name, the id MenuTestData.ALEX and 60, which is
        // drawn as "(60s)" beside the name.
        val req = "recv huataewmonmenu:tpa_request str:Alex str:${MenuTestData.ALEX} int:60"
        // Calls Launch directly with MenuTestData.SYNC instead of menu(...), so the HUD badge is
        // seen before any menu is open; the request arrives three times and is answered by accept
        // at 410 188, by deny at 443 188, and finally withdrawn by tpa_cancel.
        val out = Launch.run(listOf(), MenuTestData.SYNC, req, "render $png", *OPEN, "click 470 2", "render $png", "click 410 188",
            req, "click 470 2", "click 443 188", req, "recv huataewmonmenu:tpa_cancel str:${MenuTestData.ALEX}", "render $png")
        assertTrue("<< text 537 337 TPA [1] Press G" in out && "<< screen dev.melrito.client.TpaPopup" in out)
        assertTrue("<< text 184 183 Alex (60s)" in out)
        assertEquals(listOf("tpa_response TpaResponsePayload(requesterName=Alex, accepted=true)",
            "tpa_response TpaResponsePayload(requesterName=Alex, accepted=false)"), sent(out))
        // Searches only the lines after the last text drawn at x 537 and requires that none
        // contain Press G, so the final render after tpa_cancel no longer shows the badge.
        assertTrue(out.subList(out.indexOfLast { it.startsWith("<< text 537") } + 1, out.size).none { "Press G" in it })
    }

    @Test
    fun `pay picks a player and an amount and sends it on Enter`() {
        // Typing 25x0 into the amount field is sent as 250.0, so the non-digit character is
        // dropped before the amount is parsed.
        val out = menu("click 225 190", ONLINE, "click 250 112", "type 25x0", "key ENTER")
        assertTrue("<< screen dev.melrito.client.PayScreen" in out)
        assertEquals(listOf("req_online RequestOnlinePlayersPayload(dummy=true)", "pay PayPayload(targetName=Alex, amount=250.0)"), sent(out))
    }

    @Test
    fun `change skin sends the typed name with the yellow status, and Reset`() {
        // ENTER submits the typed name and the render captures the status line; the click at 300
        // 150 is Reset, which sends __skin__reset__ with nothing after it.
        val out = menu("click 405 190", "type Notch", "key ENTER", "render $png", "click 300 150")
        assertTrue("<< screen dev.melrito.client.ChangeSkinScreen" in out && "<< text 250 192 กำลังเปลี่ยนสกิน..." in out)
        assertEquals(listOf("button_click MenuButtonClickPayload(buttonId=__skin__set__Notch)",
            "button_click MenuButtonClickPayload(buttonId=__skin__reset__)"), sent(out))
    }

    @Test
    fun `an operator edits the menu, card fields, image picker, delete, save without blank ids`() {
        // Holds three entries: the main group with its spawn button, an entry with id old that the
        // steps delete, and one with a blank id that must not reach the save.
        val cfg = file("""[{"id":"main","label":"Main","type":"group","buttons":[{"id":"spawn","label":"Spawn","commands":["/spawn"]}]},
            {"id":"old","label":"Old"},{"id":"","label":"Blank"}]""")
        // Runs as an operator; the two recv lines answer the editor's config and image-list
        // requests, and the steps that follow edit a card, pick an image, type commands, delete a
        // card and save.
        val out = menu("click 455 35", "recv huataewmonmenu:cfg str:@$cfg", "recv huataewmonmenu:imgs int:1 str:logo.png",
            "click 308 113", "click 221 100", "click 300 162", "type /a | /b", "click 310 225", "click 184 118",
            "click 440 280", "click 470 79", op = true)
        assertTrue(listOf("MenuEditScreen", "MenuCardEditScreen", "MenuImagePickScreen").all { "<< screen dev.melrito.client.$it" in out })
        val save = sent(out).last()
        // The image list is requested before the config, and the picked image's data is requested
        // by name afterwards.
        assertEquals(listOf("req_imgs RequestMenuImagesPayload(d=true)", "req_cfg RequestMenuConfigPayload(d=true)"), sent(out).take(2))
        assertTrue("req_img RequestMenuImageDataPayload(name=logo.png)" in sent(out))
        assertTrue(save.startsWith("save_cfg MenuSavePayload(json=[{\"id\":\"main\""))
        // The typed "/a | /b" is split at the bar into the two commands "/a" and "/b".
        assertTrue("\"image\":\"logo.png\"" in save && "\"commands\":[\"/a\",\"/b\"]" in save && "\"id\":\"spawn\"" in save)
        // Deleted entries and blank-id entries are both absent from the saved JSON.
        assertFalse("\"id\":\"old\"" in save || "Blank" in save)
    }

    @Test
    fun `without a boss or tournament state the menu draws no side panel`() {
        val out = menu("render $png")
        // Accept, Your Match and Ready are side-panel labels, and none may be drawn while no boss
        // or tournament state has arrived.
        assertFalse(out.any { it.endsWith(" Accept") || it.endsWith(" Your Match") || it.endsWith(" Ready") })
    }
}
