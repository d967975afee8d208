/*
 * Adds extra lines to item tooltips on the client. The first is an edited description, stored on
 * the stack as JSON and parsed into text. Then, when the local config matches the stack to a set
 * piece, come a set header with the worn count, the piece's own stats and every tier's stats,
 * divided by rule lines. Everything is gathered into one list and inserted as a single block after
 * the first existing tooltip line. Parsed descriptions are memoised per JSON string in a cache
 * shared by all tooltip calls. register hooks the tooltip callback and must run once to take
 * effect.
 */
package dev.dravozo.client

import com.google.gson.Gson
import dev.dravozo.EquipComponents
import dev.dravozo.util.EquipText
import dev.dravozo.util.TextSpec
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.minecraft.class_1304
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_5250

/** Client-side tooltip: edited item description + set info. */
@Environment(EnvType.CLIENT)
object EquipTooltip {

    private val gson = Gson()

    private const val HEADER = 0xB9A7FF       // set name
    private const val WHITE = 0xFFFFFF
    private const val GREY = 0x6A6A6A         // inactive tier bonus
    private const val SEP_COLOR = 0x4A4A55

    /**
     * Builds a new 22-character rule on each call, so every separator in the tooltip is its own
     * text object.
     */
    private fun sep(): class_5250 = EquipText.solid("─".repeat(22), SEP_COLOR)

    // Parsed edited-lore cache keyed by the exact JSON.
    private val loreCache = HashMap<String, List<class_2561>>()

    /**
     * A cache hit returns at once. A miss parses an array of TextSpec and builds each entry. A
     * null parse result becomes an empty list, and so does any throw, and that empty list is
     * cached too, so the same bad JSON is not parsed again.
     */
    private fun editedLore(json: String): List<class_2561> {
        loreCache[json]?.let { return it }
        val built = try {
            (gson.fromJson(json, Array<TextSpec>::class.java) ?: emptyArray())
                .map { EquipText.build(it) }
        } catch (e: Throwable) {
            emptyList()
        }
        // Wipes the whole map once it holds more than 256 entries, then stores the new one, so
        // just after a wipe only this entry remains.
        if (loreCache.size > 256) loreCache.clear()   // soft cap so it can't grow unbounded
        loreCache[json] = built
        return built
    }

    fun register() {
        ItemTooltipCallback.EVENT.register(ItemTooltipCallback { stack, _, _, lines ->
            runCatching {
                val insert = ArrayList<class_2561>()

                // Edited description stored on the item.
                stack.method_57824(EquipComponents.EDITED_LORE)?.let { insert.addAll(editedLore(it)) }

                // Set membership + stats of every piece/tier, from the local config copy.
                val cfg = EquipClientState.config
                // A null result means the stack is in no set, and the whole set section is
                // skipped.
                val match = cfg.matchingPiece(stack)
                if (match != null) {
                    val (set, piece) = match
                    val worn = wornArmor()
                    // The number of pieces of this set being worn, used in the header and to
                    // decide which tiers count as active.
                    val count = EquipClientState.config.wornCountOf(set, worn)

                    // Renders, for example, "◆ Name  (2/4)" for two of four pieces worn.
                    insert += EquipText.solid("◆ ${set.display}  ($count/${set.pieces.size})", HEADER)

                    val pieceLines = StatLore.render(piece.stats)
                    if (pieceLines.isNotEmpty()) {
                        insert += sep()
                        insert += EquipText.solid("Piece", 0x9AA0B5)
                        insert += pieceLines
                    }
                    // Tiers are listed in ascending order of threshold. With count 2, tier 2 gets
                    // a white header and tier 4 a grey header with greyed lines. Tiers whose value
                    // is null or which render no lines get neither a header nor a separator.
                    for (t in set.tiers.keys.sorted()) {
                        val tierLines = StatLore.render(set.tiers[t] ?: continue, grey = count < t)
                        if (tierLines.isNotEmpty()) {
                            insert += sep()
                            insert += EquipText.solid("Set ($t)", if (count >= t) WHITE else GREY)
                            insert += tierLines
                        }
                    }
                    insert += sep()
                }

                // Inserts at index 1, below the first line, or at 0 when the tooltip list is
                // empty.
                if (insert.isNotEmpty()) lines.addAll(minOf(1, lines.size), insert)
            }
        })
    }

    private fun wornArmor(): Map<String, class_1799> {
        // With no player present, the map is empty, so the worn count sees no worn items.
        val pl = class_310.method_1551().field_1724 ?: return emptyMap()
        return mapOf(
            "head" to pl.method_6118(class_1304.field_6169),
            "chest" to pl.method_6118(class_1304.field_6174),
            "legs" to pl.method_6118(class_1304.field_6172),
            "feet" to pl.method_6118(class_1304.field_6166),
        )
    }

}
