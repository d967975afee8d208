/*
 * Keeps the latest rule data received as JSON on the client, replaces it on each update and resets
 * it to null on clear, and answers per-rule lookups for one group or merged across all groups.
 */
package dev.dalbetra.client

import com.google.gson.Gson

import dev.dalbetra.config.WruleData

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object ClientWruleState {
    var data: WruleData? = null
        private set

    private val gson = Gson()

    fun update(json: String) {
        // Malformed JSON leaves data null instead of throwing, the same state as after clear().
        data = try { gson.fromJson(json, WruleData::class.java) } catch (e: Exception) { null }
    }

    fun clear() {
        data = null
    }

    /** groupKey ว่าง = รวมทุกกลุ่ม; true = ON, false = OFF, null = ผสม/ไม่ทราบ */
    fun valueOf(groupKey: String, ruleKey: String): Boolean? {
        val d = data ?: return null
        if (groupKey.isNotBlank()) {
            return d.values[groupKey]?.get(ruleKey)
        }
        // Example: a=true and b=true give true; a=true and b=false return null at b; groups
        // lacking the rule are skipped.
        var seen: Boolean? = null
        for (g in d.groups) {
            if (g.key.isBlank()) continue
            val v = d.values[g.key]?.get(ruleKey) ?: continue
            if (seen == null) seen = v
            else if (seen != v) return null
        }
        return seen
    }
}
