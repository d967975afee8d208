package dev.bridenex.client

import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID

/** The example inputs; JSON and models as files the stand-in client reads with `str:@<file>`. */
object BackpackTestData {
    val U: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".toByteArray())

    /** The inventory screen's left and top at the stand-in's 640×360. */
    const val L = 232
    const val T = 97

    /** B1 (of [size] slots) into the hotbar's first slot, [then] the next, the inventory opened. */
    fun open(size: Int = 27, vararg then: String) = arrayOf(
        "give bridenex:backpack[custom_data={hw_tier:\"small\",hw_size:$size,hw_color:9132587,hw_model:\"\"}," +
            "container=[{slot:0,item:{id:\"minecraft:dirt\",count:5}}]]", *then, "keybind key.inventory")

    /** [open], then B1 clicked into the back slot. */
    fun worn(size: Int = 27, vararg then: String) = arrayOf(*open(size, *then), "click ${L + 16} ${T + 150}", "click ${L + 85} ${T + 52}")

    fun file(text: String): Path = Files.createTempFile("bp", ".json").also { Files.writeString(it, text) }
    fun png(): Path = Files.createTempFile("bp", ".png")
}
