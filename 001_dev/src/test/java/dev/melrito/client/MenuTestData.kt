package dev.melrito.client

import java.nio.file.Files
import standin.Launch

/** The quick menu the tests open: 7 cards, 3 a row (main 225 100, homes 315 100, teleport 405 100,
 *  pay 225 190, gts 315 190, skin 405 190, daily 225 280); main holds warps (9 buttons) and spawn. */
object MenuTestData {
    const val ALEX = "069a79f4-44e9-4726-a5be-fca90e38aaf5"
    /**
     * Fields in button wire order: int:1 is the command count before /spawn, then the tooltip.
     */
    private const val SPAWN = "str:spawn str:Spawn str:minecraft:compass int:0 str:\"\" str:\"\" int:1 str:/spawn str:\"Go to spawn\" int:0"
    private fun button(id: String) = "str:$id str:$id str:minecraft:paper int:0 str:\"\" str:\"\" int:0 str:\"\" int:0"
    /**
     * Each list is preceded by its size; a count that does not match its list shifts every later
     * field in the decode.
     */
    private fun group(id: String, type: String = "group", buttons: List<String> = listOf(), subs: List<String> = listOf(), cmds: List<String> = listOf()) =
        (listOf("str:$id str:$id str:minecraft:chest int:0 str:\"\" str:\"\" int:0 str:$type int:${buttons.size}") + buttons +
            "int:${subs.size}" + subs + "int:${cmds.size}" + cmds.map { "str:$it" }).joinToString(" ")

    private val groups = listOf(
        group("main", buttons = listOf(SPAWN), subs = listOf(group("warps", buttons = (0..8).map { button("b$it") }))),
        group("homes", "homes"), group("teleport", "teleport"), group("pay", "pay"), group("gts", "gts"),
        group("skin", "skin"), group("daily", cmds = listOf("/daily")))
    /**
     * The group count must equal the groups joined after it.
     */
    val SYNC = "recv huataewmonmenu:menu_sync str:\"Quick Menu\" int:4 int:3 int:2 int:${groups.size} " + groups.joinToString(" ")
    /**
     * The keybind sends request_open and the recv answers it; sent() drops that request.
     */
    val OPEN = arrayOf("keybind key.melrito.open", "recv huataewmonmenu:open_menu bool:true")
    val ONLINE = "recv huataewmonmenu:online_players int:1 str:Alex str:$ALEX"

    /**
     * An empty file still gives a unique temp path, used as the base for render outputs.
     */
    fun file(text: String) = Files.createTempFile("melrito", ".json").also { Files.writeString(it, text) }
    /** Starts with the menu synced and opened, then runs the commands. */
    fun menu(vararg cmds: String, op: Boolean = false): List<String> =
        Launch.run(if (op) listOf("--op") else listOf(), SYNC, *OPEN, *cmds)
    /** What the quick menu sent, without the request_open of each G. */
    fun sent(out: List<String>) = out.filter { it.startsWith(">> send huataewmonmenu:") && "request_open" !in it }
        .map { it.removePrefix(">> send huataewmonmenu:") }
}
