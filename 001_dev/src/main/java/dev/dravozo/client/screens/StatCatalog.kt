/*
 * Builds a fixed catalog of editable stats. Each StatDef ties an id, label, description and kind
 * to lambdas that test, format, parse, default and clear one field of a StatBlock. Percent stats
 * are stored as fractions but shown and typed as whole percents, converted by pctS and pctP. IV
 * floor entries read and write the ivFloors map under their key.
 */
package dev.dravozo.client.screens

import dev.dravozo.config.StatBlock
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import java.util.Locale

/** % ที่เก็บเป็น fraction(0.20) แต่โชว์/ใส่เป็น % (20) ให้คนใช้ */
@Environment(EnvType.CLIENT)
object StatCatalog {

    /**
     * Zero formats as empty text. Otherwise whole percents drop the decimals (0.25 → "25") and
     * others keep one decimal (0.125 → "12.5"). Locale.ROOT keeps a dot as the separator.
     */
    private fun pctS(d: Double): String =
        if (d == 0.0) "" else { val v = d * 100; if (v == v.toLong().toDouble()) v.toLong().toString() else "%.1f".format(Locale.ROOT, v) }
    /**
     * Empty or unparsable text becomes 0.0, which clears the stat. There is no clamping, so "20" →
     * 0.2.
     */
    private fun pctP(s: String): Double = (s.toDoubleOrNull() ?: 0.0) / 100.0

    /**
     * The stat counts as present while its value is nonzero. The default writes 0.2, shown as 20,
     * and clearing writes 0.0.
     */
    private fun pct(id: String, name: String, desc: String, getV: (StatBlock) -> Double, setV: (StatBlock, Double) -> Unit): StatDef =
        StatDef(id, name, desc, StatKind.PERCENT,
            { b -> getV(b) != 0.0 },
            { b -> pctS(getV(b)) },
            { b, s -> setV(b, pctP(s)) },
            { b -> setV(b, 0.2) },
            { b -> setV(b, 0.0) })

    /**
     * Ids become "iv_" plus the key. Input is clamped to 0–31, so "40" → 31. Zero or unparsable
     * text removes the key, which makes the entry inactive, and the default floor is 5.
     */
    private fun ivDef(key: String, label: String): StatDef =
        StatDef("iv_$key", "IV Floor: $label",
            "IV ขั้นต่ำของ $label ตอนจับ (5–31). ใส่ 31 = การันตี perfect", StatKind.INT,
            { it.ivFloors.containsKey(key) },
            { b -> val v = b.ivFloors[key] ?: 0; if (v == 0) "" else v.toString() },
            { b, s -> s.toIntOrNull()?.coerceIn(0, 31).let { n -> if (n != null && n > 0) b.ivFloors[key] = n else b.ivFloors.remove(key) } },
            { b -> b.ivFloors[key] = 5 },
            { b -> b.ivFloors.remove(key) })

    /**
     * List order is the order that active and inactive return. Nature stays present if either a
     * chance or a name is set, and clearing resets both. EV input is clamped to 0–252.
     */
    val ALL: List<StatDef> = listOf(
        pct("shiny", "Shiny Chance", "+% โอกาสไชนี่จากค่าปกติ (20 = 1/8192 → 1/6826)",
            { it.shinyAdd }, { b, v -> b.shinyAdd = v }),
        pct("catch", "Catch Rate", "เพิ่มโอกาสจับติด (เช่น 50 = +50%)",
            { it.catchAdd }, { b, v -> b.catchAdd = v }),

        // ── Nature lock ──
        StatDef("nature", "Nature Lock",
            "กดปุ่มเลือก nature แล้วใส่ % โอกาสล็อกตอนจับ (ช่องขวา)",
            StatKind.NATURE,
            { it.natureChance != 0.0 || it.nature.isNotBlank() },
            { pctS(it.natureChance) },
            { b, s -> b.natureChance = pctP(s) },
            { it.natureChance = 0.25 },
            { it.natureChance = 0.0; it.nature = "" },
            get2 = { it.nature },
            set2 = { b, s -> b.nature = s.trim() }),

        ivDef("all", "All"), ivDef("hp", "HP"),
        ivDef("attack", "Attack"), ivDef("defence", "Defence"),
        ivDef("special_attack", "Sp. Atk"), ivDef("special_defence", "Sp. Def"),
        ivDef("speed", "Speed"),

        StatDef("ev", "EV Boost (Battle)",
            "ตีมอนแล้วได้ EV เพิ่มในสเตตัสที่มอนนั้นให้ (เช่น 10 → ตี Pikachu ได้ +12 Speed)",
            StatKind.INT,
            { it.evBattleAdd != 0 },
            { if (it.evBattleAdd == 0) "" else it.evBattleAdd.toString() },
            { b, s -> b.evBattleAdd = s.toIntOrNull()?.coerceIn(0, 252) ?: 0 },
            { b -> b.evBattleAdd = 4 },
            { b -> b.evBattleAdd = 0 }),

        pct("exp", "EXP Gain", "ได้ค่าประสบการณ์เพิ่ม (เลเวลไวขึ้น)",
            { it.expMult }, { b, v -> b.expMult = v }),
        pct("friendship", "Friendship", "เพื่อนสนิทเพิ่มเร็วขึ้น",
            { it.friendshipMult }, { b, v -> b.friendshipMult = v }),
        pct("berry", "Berry Yield", "เก็บเบอร์รี่ได้จำนวนเพิ่ม",
            { it.berryYieldAdd }, { b, v -> b.berryYieldAdd = v }),
        pct("apricorn", "Apricorn Yield", "เก็บแอพริคอนได้จำนวนเพิ่ม",
            { it.apricornYieldAdd }, { b, v -> b.apricornYieldAdd = v }),
        pct("fishing", "Fishing Luck", "เพิ่มโอกาสตกเบ็ดได้ tier หายาก (5 = ultra-rare 10% → 10.5%)",
            { it.fishingLuck }, { b, v -> b.fishingLuck = v }),
        pct("speed", "Move Speed", "วิ่งเร็วขึ้นจากความเร็วปกติ (เช่น 5 = +5%)",
            { it.speedAdd }, { b, v -> b.speedAdd = v }),
    )

    /**
     * For the same block, active and inactive split ALL into two disjoint lists, and each keeps
     * catalog order.
     */
    fun active(b: StatBlock): List<StatDef> = ALL.filter { it.active(b) }
    fun inactive(b: StatBlock): List<StatDef> = ALL.filter { !it.active(b) }
}
