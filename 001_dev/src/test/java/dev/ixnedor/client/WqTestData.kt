package dev.ixnedor.client

import java.io.File
import java.nio.file.Files
import standin.Launch

/** The example state and board model, written to temp files, and a start of the stand-in client. */
object WqTestData {
    const val STATE = """{"phase":"ACTIVE","questName":"Donate [1]","questType":"DONATE","target":1000,"progress":250,"myRank":3,"myAmount":40,"leaderboard":[{"name":"Alex","amount":120}],"boards":[{"dim":"minecraft:overworld","x":0.5,"y":64,"z":3.5,"modelHash":"h1"}],"activeQuestJson":"{\"donatePoints\":{\"minecraft:diamond\":5},\"r1\":{\"items\":[{\"itemId\":\"minecraft:diamond\",\"count\":3}]}}","texts":{"lbTitle":"&eTop"},"isOp":true,"presets":[{"id":"quest_1","name":"Catch 5","json":"{}"}],"fishableSpecies":["magikarp"],"fishableTypes":["water"]}"""
    val png: File = Files.createTempFile("wq", ".png").toFile()
    val board = file("""{"textures":[{"source":"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="}],"elements":[{"from":[0,0,0],"to":[32,32,1],"faces":{"south":{"uv":[0,0,16,16],"texture":0}}}]}""")

    fun file(text: String): File = Files.createTempFile("wq", ".json").toFile().also { it.writeText(text) }

    /** The example state with [from] replaced by [to] (e.g. a field changed), as a file. */
    fun state(from: String = "", to: String = "") = file(STATE.replace(from, to))

    fun run(vararg commands: String): List<String> = Launch.run(listOf(), *commands)

    fun sends(out: List<String>) = out.filter { it.startsWith(">> send ixnedor:action") }
        .map { it.removePrefix(">> send ixnedor:action WqActionPayload(").removeSuffix(")") }

    fun world(out: List<String>) = out.filter { it.startsWith("<< world AFTER_ENTITIES:dev.ixnedor.") }
        .map { it.substringAfterLast('=').toInt() }
}
