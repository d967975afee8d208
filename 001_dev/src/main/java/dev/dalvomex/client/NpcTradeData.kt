package dev.dalvomex.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1799
import net.minecraft.class_2522
import net.minecraft.class_310

import org.slf4j.LoggerFactory

/**
 * Client-side cache of the NPC trade list.
 * Also resolves input ITEM stacks from SNBT and holds the NPC's fixed position for the
 * trade-menu range check.
 */
@Environment(EnvType.CLIENT)
object NpcTradeData {
    @Volatile var npcId: String = ""
    @Volatile var npcName: String = ""
    @Volatile var symbol: String = ""
    @Volatile var balance: Double = 0.0
    @Volatile var trades: List<NpcTradeDto> = emptyList()
    @Volatile var party: List<NpcPartyDto> = emptyList()
    @Volatile var npcWorld: String = ""
    @Volatile var npcX: Double = 0.0
    @Volatile var npcY: Double = 0.0
    @Volatile var npcZ: Double = 0.0
    @Volatile var reach: Double = 8.0

    /** SNBT→stack memo, so inputs aren't re-parsed on every bag recount, tooltip and row click.
     *  Bounded by a full reset once it grows past 256 entries. */
    private val stackCache = HashMap<String, class_1799>()

    /** How many of an ITEM input the player currently carries (main + off hand). */
    fun inBag(e: NpcTradeEntryDto): Int {
        val p = class_310.method_1551().field_1724 ?: return 0
        val tmpl = stackOf(e.itemSnbt)
        if (tmpl.method_7960()) return 0
        var n = 0
        for (s in p.method_31548().field_7547 + p.method_31548().field_7544) {
            if (!s.method_7960() && class_1799.method_31577(s, tmpl)) n += s.method_7947()
        }
        return n
    }

    fun stackOf(snbt: String): class_1799 {
        if (snbt.isBlank()) return class_1799.field_8037
        stackCache[snbt]?.let { return it }
        val world = class_310.method_1551().field_1687 ?: return class_1799.field_8037
        val s = try {
            class_1799.method_57360(
                world.method_30349(),
                class_2522.method_10718(snbt),
            ).orElse(class_1799.field_8037)
        } catch (_: Exception) { class_1799.field_8037 }
        if (stackCache.size > 256) stackCache.clear() // unbounded snbt variety (item trades) → cheap reset
        stackCache[snbt] = s
        return s
    }

    /** Apply a trade json (npcId/name/balance/trades/party + position/reach), logging on failure. */
    fun parse(json: String) {
        try {
            val o = JsonParser.parseString(json).asJsonObject
            npcId = o.get("npcId")?.asString ?: ""
            npcName = o.get("npcName")?.asString ?: "NPC"
            o.get("symbol")?.asString?.let { symbol = it }
            balance = o.get("balance")?.asDouble ?: 0.0
            trades = o.getAsJsonArray("trades")?.map { t ->
                val e = t.asJsonObject
                NpcTradeDto(
                    id = e.get("id").asString,
                    label = e.get("label")?.asString ?: "",
                    inputs = parseSide(e, "inputs"),
                    outputs = parseSide(e, "outputs"),
                    have = e.getAsJsonArray("have")?.map { it.asDouble } ?: emptyList(),
                    max = e.get("max")?.asInt ?: 0,
                )
            } ?: emptyList()
            npcWorld = o.get("npcWorld")?.asString ?: ""
            npcX = o.get("npcX")?.asDouble ?: 0.0
            npcY = o.get("npcY")?.asDouble ?: 0.0
            npcZ = o.get("npcZ")?.asDouble ?: 0.0
            reach = o.get("reach")?.asDouble ?: 8.0
            party = o.getAsJsonArray("party")?.map { x ->
                val v = x.asJsonObject
                NpcPartyDto(
                    v.get("slot")?.asInt ?: 0,
                    v.get("icon")?.asString ?: "",
                    v.get("species")?.asString ?: "",
                    v.get("form")?.asString ?: "",
                    v.get("level")?.asInt ?: 1,
                    v.get("shiny")?.asBoolean ?: false,
                    v.get("ha")?.asBoolean ?: false,
                    v.get("perfectIvs")?.asInt ?: 0,
                    v.get("unbreed")?.asBoolean ?: false,
                    v.get("display")?.asString ?: "",
                )
            } ?: emptyList()
        } catch (t: Exception) {
            LoggerFactory.getLogger("DalvoMex").error("trade parse failed: ${t.message}")
        }
    }

    /** Format an economy amount with the configured symbol (whole numbers stay clean). */
    fun money(v: Double): String {
        val s = if (v == v.toLong().toDouble()) "%,d".format(v.toLong()) else "%,.2f".format(v)
        return s + symbol
    }

    /** True when there is no player, the player is in another dimension, or farther than
     *  [reach] from the NPC's fixed position. A blank world in the last snapshot counts as
     *  in range. */
    fun tooFar(): Boolean {
        val p = class_310.method_1551().field_1724 ?: return true
        if (npcWorld.isBlank()) return false
        val cur = class_310.method_1551().field_1687?.method_27983()
            ?.method_29177()?.toString()
        if (cur != npcWorld) return true
        val dx = p.method_23317() - npcX; val dy = p.method_23318() - npcY; val dz = p.method_23321() - npcZ
        return (dx * dx + dy * dy + dz * dz) > reach * reach
    }

    private fun parseSide(e: JsonObject, name: String): List<NpcTradeEntryDto> =
        e.getAsJsonArray(name)?.map { x ->
            val v = x.asJsonObject
            NpcTradeEntryDto(
                v.get("kind")?.asString ?: "ITEM",
                v.get("count")?.asInt ?: 1,
                v.get("amount")?.asDouble ?: 0.0,
                v.get("display")?.asString ?: "",
                v.get("itemSnbt")?.asString ?: "",
                v.get("species")?.asString ?: "",
                v.get("level")?.asInt ?: 0,
                v.get("shiny")?.asBoolean ?: false,
                v.get("form")?.asString ?: "",
                v.get("ha")?.asBoolean ?: false,
                v.get("perfectIvs")?.asInt ?: 0,
                v.get("unbreed")?.asBoolean ?: false,
            )
        } ?: emptyList()
}
