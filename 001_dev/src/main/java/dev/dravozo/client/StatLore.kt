/*
 * Builds a list of bullet text lines from a StatBlock, one per bonus that is set, in a fixed order
 * grouped by colour: capture, growth, gathering, then general. render is the only public entry.
 * Each line goes through line, which adds the bullet and label and swaps in GREY when grey is
 * true. pct formats fractional values as signed whole percentages.
 */
package dev.dravozo.client

import dev.dravozo.config.StatBlock
import dev.dravozo.util.EquipText
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import java.util.Locale

@Environment(EnvType.CLIENT)
object StatLore {
    /**
     * Each value is the colour of one bonus category; GREY replaces all four when render is called
     * with grey = true.
     */
    private const val CAPTURE = 0x66D9FF
    private const val GROWTH = 0x88E07A
    private const val GATHER = 0xF2C14E
    private const val GENERAL = 0xC8C8D8
    private const val GREY = 0x6A6A6A

    fun render(b: StatBlock, grey: Boolean = false): List<class_2561> {
        val out = ArrayList<class_2561>()
        if (b.shinyAdd != 0.0) line(out, grey, "Shiny", pct(b.shinyAdd), CAPTURE)
        if (b.catchAdd != 0.0) line(out, grey, "Catch Rate", pct(b.catchAdd), CAPTURE)
        // Every ivFloors entry gets a line, even one whose value is zero, while the scalar bonuses
        // are skipped at zero; the value is shown raw with a plus sign, not as a percentage.
        for ((k, v) in b.ivFloors) line(out, grey, "${stat(k)} IV Min", "+$v", CAPTURE)
        // Needs both a positive chance and a nonblank nature; only the first letter is
        // capitalised, so "timid" becomes "Timid Chance".
        if (b.natureChance > 0 && b.nature.isNotBlank()) {
            val n = b.nature.replaceFirstChar { it.uppercase() }
            line(out, grey, "$n Chance", pct(b.natureChance), CAPTURE)
        }
        // This is an Int count, shown unscaled as "+N" rather than through pct.
        if (b.evBattleAdd != 0) line(out, grey, "EV Boost", "+${b.evBattleAdd}", GROWTH)
        if (b.expMult != 0.0) line(out, grey, "EXP", pct(b.expMult), GROWTH)
        if (b.friendshipMult != 0.0) line(out, grey, "Friendship", pct(b.friendshipMult), GROWTH)
        if (b.berryYieldAdd != 0.0) line(out, grey, "Berry Yield", pct(b.berryYieldAdd), GATHER)
        if (b.apricornYieldAdd != 0.0) line(out, grey, "Apricorn Yield", pct(b.apricornYieldAdd), GATHER)
        if (b.fishingLuck != 0.0) line(out, grey, "Fishing Luck", pct(b.fishingLuck), GATHER)
        if (b.speedAdd != 0.0) line(out, grey, "Move Speed", pct(b.speedAdd), GENERAL)
        return out
    }

    private fun line(out: MutableList<class_2561>, grey: Boolean, label: String, value: String, c: Int) =
        out.add(EquipText.solid("• $label: $value", if (grey) GREY else c))

    /**
     * Scales by 100 and rounds to a whole number: 0.125 gives "+13%", -0.05 gives "-5%", and 0.0
     * or a tiny 0.004 both give "+0%".
     */
    private fun pct(d: Double): String = "${if (d >= 0) "+" else ""}${Math.round(d * 100)}%"

    // Short display label for an IV stat key; unknown keys are shown as-is
    private fun stat(k: String): String = when (k.lowercase(Locale.ROOT)) {
        "hp" -> "HP"
        "attack" -> "Atk"
        "defence" -> "Def"
        "special_attack" -> "SpA"
        "special_defence" -> "SpD"
        "speed" -> "Spe"
        "all" -> "All"
        else -> k
    }

}
