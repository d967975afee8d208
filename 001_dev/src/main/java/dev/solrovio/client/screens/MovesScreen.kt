/*
 * Edits up to four moves of the boss at bossIdx in ClientBoss.config. Setup copies the boss's
 * moves into slots and requests legal moves for its species and form. Each slot button opens a
 * ListPickScreen over those moves plus a blank choice. Every pick goes to the boss through commit,
 * and Back commits again, calls ClientBoss.sendSave and returns to parent.
 */
package dev.solrovio.client.screens

import dev.solrovio.client.ClientBoss
import dev.solrovio.config.Boss

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class MovesScreen(private val parent: class_437, private val bossIdx: Int) : class_437(class_2561.method_43470("Moves")) {

    private val panelW = 280; private val panelH = 180
    /**
     * 248 px wide, leaving 16 px margins inside the panel.
     */
    private val w get() = panelW - 32

    private var px = 0; private var py = 0
    private val slotBtns = Array(4) { IntArray(4) }
    private var bBack = IntArray(4)

    /**
     * Working copy, and the boss itself changes only through commit.
     */
    private val slots = Array(4) { "" } // move ids ("" = empty)

    /**
     * Null when bossIdx is out of range, so slots stay blank and commit changes nothing.
     */
    private fun boss(): Boss? = ClientBoss.config.bosses.getOrNull(bossIdx)

    override fun method_25421() = false

    override fun method_25426() {
        px = (this.field_22789 - panelW) / 2; py = (this.field_22790 - panelH) / 2
        for (i in 0 until 4) slotBtns[i] = intArrayOf(px + 16, py + 34 + i * 22, w, 18)
        bBack = intArrayOf(px + 16, py + panelH - 26, 70, 18)

        val b = boss() ?: return
        for (i in 0 until 4) slots[i] = b.moves.getOrElse(i) { "" }
        // pull legality for the current species/form
        ClientBoss.requestLegal(b.species, b.form)
    }

    override fun method_25394(c: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(c, mouseX, mouseY, delta)
        Ui.panel(c, px, py, panelW, panelH)
        c.method_27534(field_22793, Ui.colorize("§6§lMoves §7(max 4)"), px + panelW / 2, py + 12, 0xFFFFFF)

        for (i in 0 until 4) {
            val mv = slots[i]
            val lbl = if (mv.isBlank()) "§8— Empty —" else "§f" + ClientBoss.moveLabel(mv)
            Ui.button(c, field_22793, slotBtns[i], "§7${i + 1}. $lbl", mouseX, mouseY)
        }
        Ui.button(c, field_22793, bBack, "§7‹ Back", mouseX, mouseY)
    }

    private fun commit() {
        // compact (no empties) + dedupe, then trim to 4
        val out = LinkedHashSet<String>()
        // Slots a, "", a, b become [a, b], since LinkedHashSet keeps first-seen order.
        for (s in slots) if (s.isNotBlank()) out.add(s)
        boss()?.moves = out.take(4).toMutableList()
    }

    override fun method_25402(mx: Double, my: Double, btn: Int): Boolean {
        if (btn == 0) {
            for (i in 0 until 4) if (Ui.hit(slotBtns[i], mx, my)) {
                val opts = ArrayList<Pair<String, String>>()
                // The blank value lets a slot be cleared. legalMoves is read at click time, so
                // only moves already received are listed.
                opts.add("" to "— None —")
                ClientBoss.legalMoves.forEach { opts.add(it to ClientBoss.moveLabel(it)) }
                // Passing this as parent makes the picker return here. slots keeps the raw pick,
                // while the boss gets the compacted list.
                field_22787?.method_1507(ListPickScreen(this, "Move ${i + 1}", opts, slots[i]) {
                    slots[i] = it; commit()
                })
                return true
            }
            if (Ui.hit(bBack, mx, my)) { commit(); ClientBoss.sendSave(); field_22787?.method_1507(parent); return true }
        }
        return super.method_25402(mx, my, btn)
    }
}
