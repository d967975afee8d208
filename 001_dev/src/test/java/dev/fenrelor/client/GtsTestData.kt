/*
 * Builds the recv command strings and output filters that the GTS tests share, and starts each run
 * with the GTS opened.
 */
package dev.fenrelor.client

import java.nio.file.Files
import standin.Launch

/** A listing's fields as `recv` values, in readListing's order. */
fun listing(id: String, seller: String, name: String = "Pikachu", pokemon: Boolean = true, item: String = "") =
    "str:$id str:$seller str:u1 double:25000 bool:$pokemon str:\"$name\" int:25 bool:false str:\"$item\" int:3 " +
        "str:Timid str:\"Static|HA\" str:MALE str:Electric int:0 int:31" + " int:0".repeat(11) + " str:\"\" str:\"\" long:0 bool:false"

/**
 * The count after bool:true must equal the number of listings joined after it.
 */
fun listings(vararg l: String) = "recv fenrelor:listings str:฿ bool:true int:${l.size} ${l.joinToString(" ")}"

/**
 * One path shared by every render command in these tests.
 */
val png: String = Files.createTempFile("gts", ".png").toString()

/**
 * Each run first receives fenrelor:open, so the given commands act on the opened GTS.
 */
fun gts(vararg commands: String): List<String> = Launch.run(listOf(), "recv fenrelor:open", *commands)

/** The lines printed before each `render`, one list a render. */
fun List<String>.renders(): List<List<String>> =
    fold(mutableListOf(mutableListOf<String>())) { r, l -> if (l.startsWith("<< rendered")) r += mutableListOf<String>() else r.last() += l; r }.dropLast(1)

fun List<String>.sent() = filter { it.startsWith(">> send fenrelor:") }
