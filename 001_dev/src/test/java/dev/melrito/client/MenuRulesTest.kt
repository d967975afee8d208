/*
 * Covers edge rules of the quick menu: the menu_sync codec on a nested group, opening before any
 * sync, card types that send their own requests, and input that must be refused. Apart from the
 * codec test, each test runs scripted commands through Launch.run or MenuTestData.menu and
 * compares what the client sent or drew.
 */
package dev.melrito.client

import dev.melrito.client.MenuTestData.ONLINE
import dev.melrito.client.MenuTestData.file
import dev.melrito.client.MenuTestData.menu
import dev.melrito.client.MenuTestData.sent
import dev.melrito.network.ButtonPacket
import dev.melrito.network.GroupPacket
import dev.melrito.network.MenuSyncPayload
import net.minecraft.class_2540
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.Launch

class MenuRulesTest {
    @Test
    fun `menu_sync round trips a nested group`() {
        val b = ButtonPacket("spawn", "Spawn", "minecraft:compass", 3, "", "img.png", listOf("/spawn", "/say hi"), "tip", 2)
        val inner = GroupPacket("warps", "Warps", "minecraft:compass", 0, "", "", 1, "group", listOf(b), listOf(), listOf("/warps"))
        val p = MenuSyncPayload("Quick Menu", 4, 3, 2, listOf(GroupPacket("main", "Main", "minecraft:chest", 0, "", "", 0, "homes", listOf(b), listOf(inner))))
        // The payload is encoded into a fresh class_2540 and decoded back. It must come out equal,
        // including a group nested in another's sub-group list and a button with two commands.
        assertEquals(p, MenuSyncPayload.CODEC.decode(class_2540().also { MenuSyncPayload.CODEC.encode(it, p) }))
    }

    @Test
    fun `open_menu before any menu_sync opens nothing`() {
        // No menu_sync comes first, so open_menu has no menu to show and the screen command
        // reports none.
        val out = Launch.run(listOf(), "recv huataewmonmenu:open_menu bool:true", "screen")
        assertTrue("<< screen none" in out)
        assertFalse(out.any { "QuickMenuScreen" in it })
    }

    @Test
    fun `a gts card asks for the GTS and a group with only commands sends its own id`() {
        // The gts card at 315 190 sends req_open_gts. The daily card at 225 280 has no buttons or
        // subgroups, only /daily, so clicking it sends button_click with its own id.
        val out = menu("click 315 190", "click 225 280")
        assertEquals(listOf("req_open_gts RequestOpenGtsPayload(d=true)", "button_click MenuButtonClickPayload(buttonId=daily)"), sent(out))
    }

    @Test
    fun `a blank home name, an empty or zero amount and a bad skin name send nothing`() {
        // Enter on an empty name in the set-home form sends nothing beyond the req_homes of
        // opening the card.
        val home = menu("click 315 100", "click 208 190", "click 300 175", "key ENTER")
        assertEquals(listOf("req_homes RequestHomesPayload(dummy=true)"), sent(home))
        // Enter with an empty amount, and again after typing 0, sends no pay payload.
        val pay = menu("click 225 190", ONLINE, "click 250 112", "click 250 293", "key ENTER", "type 0", "key ENTER")
        assertEquals(listOf("req_online RequestOnlinePlayersPayload(dummy=true)"), sent(pay))
        val png = file("").toString() + ".png"
        // "Notch!" has a character the skin name rule rejects, so nothing is sent and the status
        // line at 250 192 shows the error text instead.
        val skin = menu("click 405 190", "type Notch!", "key ENTER", "render $png")
        assertTrue(sent(skin).isEmpty())
        assertTrue(skin.any { it.startsWith("<< text 250 192 ชื่อไม่ถูกต้อง") })
    }

    @Test
    fun `a cfg that is not a JSON array opens an empty editor`() {
        val png = file("").toString() + ".png"
        // The config is a JSON object rather than an array, so the editor gets no cards and never
        // draws the ✎ edit marker.
        val out = menu("click 455 35", "recv huataewmonmenu:cfg str:{\"id\":\"main\"}", "render $png", op = true)
        assertTrue("<< screen dev.melrito.client.MenuEditScreen" in out)
        assertFalse(out.any { it.endsWith(" ✎") })
    }
}
