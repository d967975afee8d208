package dev.veltanix.client

import java.nio.file.Files
import standin.Launch

/**
 * Temporary files are written once, when the object is first used, and shared by both test
 * classes.
 */
object ClearlagTestData {
    private fun file(json: String) = Files.createTempFile("veltanix", ".json").also { Files.writeString(it, json) }

    /**
     * One protected item, one hopper limit of 8, one tnt ban in the nether; the three dimensions
     * give the rows dim(0) to dim(2).
     */
    val menu = file("""{"config":{"enabled":true,"intervalMinutes":10,"itemGraceSeconds":30,"protectedItems":["minecraft:diamond"],
        "chunkLimits":[{"itemId":"minecraft:hopper","limit":8}],
        "itemBans":[{"itemId":"minecraft:tnt","dimensions":["minecraft:the_nether"],"blockPlace":true,"blockUse":true}]},
        "stats":{"lastClearAt":0,"nextClearInSeconds":300},"dimensions":["minecraft:overworld","minecraft:the_nether","minecraft:the_end"]}""")
    val top = file("""{"entries":[{"dimension":"minecraft:overworld","chunkX":3,"chunkZ":-5,"total":120,"items":100,"mobs":10,"pokemon":5,"other":5}]}""")
    /**
     * Every render overwrites this one file.
     */
    val png = Files.createTempFile("veltanix", ".png")

    /** The menu opened from [menu], then the commands. */
    fun run(vararg cmds: String): List<String> = Launch.run(listOf(), "recv veltanix:menu_data str:@$menu", *cmds)

    fun sends(out: List<String>) = out.filter { it.startsWith(">> send veltanix:") }

    /** The config JSON of the last save sent. */
    fun saved(out: List<String>) = sends(out).last { it.startsWith(">> send veltanix:save") }.substringAfter("(json=").dropLast(1)

    // Menu (640x360 window): tabs, bottom buttons, Clear tab boxes and tools, Limits/Bans rows and bars.
    const val LIMITS = "click 300 72"
    const val BANS = "click 450 72"
    const val SAVE = "click 480 295"
    const val CLEAR_NOW = "click 120 295"
    const val INTERVAL = "click 250 95"
    const val GRACE = "click 400 95"
    const val CAP = "click 300 215"
    const val TOP_LAG = "click 120 238"
    const val WHITELIST = "click 300 238"
    const val ROW1_EDIT = "click 450 100"
    const val ROW1_X = "click 500 100"
    const val LIMIT_ADD = "click 380 256"
    const val PRESET = "click 480 256"
    const val BAN_ADD = "click 120 256"
    // ItemPickerScreen: first row's Add, Add All; BanEditScreen: Place, Use, dimension rows, Cancel, Save.
    const val PICK_FIRST = "click 490 100"
    const val ADD_ALL = "click 400 300"
    const val PLACE = "click 200 90"
    const val USE = "click 320 90"
    /**
     * Rows are 20 px apart from y 125: dim(0) is y 125 and dim(2) is y 165.
     */
    fun dim(i: Int) = "click 200 ${125 + 20 * i}"
    const val BAN_CANCEL = "click 150 282"
    const val BAN_SAVE = "click 450 282"
}
