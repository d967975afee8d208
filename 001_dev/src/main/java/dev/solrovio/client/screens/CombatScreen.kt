/*
 * Shows one boss's combat settings, looked up by index in ClientBoss.config, as a centered panel
 * of four setting buttons plus Back. Nature and Ability open a ListPickScreen whose callback
 * writes the choice straight into the Boss object. Moves opens MovesScreen, and Smart AI flips a
 * flag in place. These edits stay local until Back calls ClientBoss.sendSave and returns to the
 * parent screen.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.config.Boss
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/** Combat category menu: Nature / Ability / Moves / Smart AI toggle. */
@Environment(EnvType.CLIENT)
class CombatScreen(private val parent: class_437, private val bossIdx: Int) : class_437(class_2561.method_43470("Combat")) {
    private val panelW = 300; private val panelH = 210
    private var px = 0; private var py = 0
    /**
     * Button rectangles are four ints in x, y, width, height order, rebuilt on every init so they
     * follow the centered panel.
     */
    private var bNature = IntArray(4); private var bAbility = IntArray(4); private var bMoves = IntArray(4)
    private var bAi = IntArray(4); private var bBack = IntArray(4)
    /**
     * Leaves a 16-pixel margin on each side of the panel, so 300 - 32 = 268.
     */
    private val w get() = panelW - 32
    /**
     * Returns null instead of throwing when bossIdx is outside the bosses list, and both the
     * render and click handlers check for that.
     */
    private fun boss(): Boss? = ClientBoss.config.bosses.getOrNull(bossIdx)

    override fun method_25426() {
        // On a 400 by 250 scaled screen, px = 50 and py = 20, so the Back button sits at y = 20 +
        // 210 - 26 = 204.
        px = (field_22789 - panelW) / 2; py = (field_22790 - panelH) / 2
        bNature = intArrayOf(px + 16, py + 36, w, 16)
        bAbility = intArrayOf(px + 16, py + 60, w, 16)
        bMoves = intArrayOf(px + 16, py + 84, w, 16)
        bAi = intArrayOf(px + 16, py + 108, w, 16)
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)
        // Requests legal data for this species and form on each init, ahead of the Ability picker
        // reading ClientBoss.legalAbilities.
        boss()?.let { ClientBoss.requestLegal(it.species, it.form) }
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        val b = boss()
        // If the boss can no longer be found, control goes back to the parent screen instead of
        // drawing stale settings.
        if (b == null) { field_22787?.method_1507(parent); return }
        c.method_27534(field_22793, Ui.colorize("§6§l⚔ Combat §7(${b.species})"), px + panelW / 2, py + 12, 0xFFFFFF)

        Ui.button(c, field_22793, bNature, "§7Nature: §f${b.nature.ifBlank { "Random" }.let { n -> n.replaceFirstChar { it.uppercase() } }}", mouseX, mouseY)
        Ui.button(c, field_22793, bAbility, "§7Ability: §f${ClientBoss.prettify(b.ability.ifBlank { "Default" })}", mouseX, mouseY)
        // An empty move list reads as Auto. Otherwise the labels are joined and trimmed to w - 60,
        // which is 208 pixels, so they fit beside the label.
        val mvTxt = if (b.moves.isEmpty()) "Auto" else Ui.trimEllipsis(field_22793, b.moves.joinToString(", ") { ClientBoss.moveLabel(it) }, w - 60)
        Ui.button(c, field_22793, bMoves, "§7Moves: §f$mvTxt", mouseX, mouseY)
        Ui.button(c, field_22793, bAi, "§7Smart AI: ${if (b.smartAi) "§aON" else "§cOFF"}", mouseX, mouseY,
            if (b.smartAi) 0xCC1F4D1F.toInt() else 0xBB3D3D6B.toInt())
        c.method_27535(field_22793, Ui.colorize("§8Smart AI = ใช้สกิลที่ทำดาเมจมากสุด/ทับจุดอ่อนก่อน"), px + 16, py + 132, 0x888888)

        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn == 0) {
            val b = boss() ?: return super.method_25402(mx, my, btn)
            when {
                Ui.hit(bNature, mx, my) -> {
                    val opts = listOf("" to "Random (default)") + ClientBoss.natures.map { n -> n to n.replaceFirstChar { it.uppercase() } }
                    field_22787?.method_1507(ListPickScreen(this, "Nature", opts, b.nature) { b.nature = it }); return true
                }
                Ui.hit(bAbility, mx, my) -> {
                    val opts = listOf("" to "Default for form") + ClientBoss.legalAbilities.map { it to ClientBoss.prettify(it) }
                    field_22787?.method_1507(ListPickScreen(this, "Ability", opts, b.ability) { b.ability = it }); return true
                }
                Ui.hit(bMoves, mx, my) -> { field_22787?.method_1507(MovesScreen(this, bossIdx)); return true }
                Ui.hit(bAi, mx, my) -> { b.smartAi = !b.smartAi; return true }
                Ui.hit(bBack, mx, my) -> { ClientBoss.sendSave(); field_22787?.method_1507(parent); return true }
            }
        }
        return super.method_25402(mx, my, btn)
    }

    override fun method_25421() = false
}
