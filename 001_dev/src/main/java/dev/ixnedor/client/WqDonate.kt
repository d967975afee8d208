package dev.ixnedor.client

import com.google.gson.JsonParser
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923

/** Donate items come from the quest JSON (`donatePoints`: registryId -> points per item). Ids are
 *  resolved at runtime and anything that isn't a registered item is skipped. Memoized per quest
 *  payload so rendering doesn't re-parse. */
@Environment(EnvType.CLIENT)
object WqDonate {
    private var key: String = ""
    private var cached: List<Pair<class_1799, Long>> = emptyList()

    fun items(questJson: String): List<Pair<class_1799, Long>> {
        if (questJson == key) return cached
        key = questJson
        cached = try {
            val q = JsonParser.parseString(questJson).asJsonObject
            val dp = q.getAsJsonObject("donatePoints")
            if (dp == null) emptyList() else dp.entrySet().mapNotNull { (id, v) ->
                val rid = class_2960.method_12829(id) ?: return@mapNotNull null
                val item = class_7923.field_41178.method_10223(rid)
                // Unknown ids resolve to the registry default — require the id to round-trip.
                if (class_7923.field_41178.method_10221(item).toString() != rid.toString()) return@mapNotNull null
                class_1799(item) to (runCatching { v.asLong }.getOrDefault(0L))
            }.filter { it.second > 0 }
        } catch (e: Exception) { emptyList() }
        return cached
    }
}
