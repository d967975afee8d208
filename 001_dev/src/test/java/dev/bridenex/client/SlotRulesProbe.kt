/*
 * Builds a player with a 27-slot backpack placed through BackpackApi.equipInv. It then runs slot
 * checks on h and returns one line per check for BackpackInventoryTest to compare. The checks
 * share h's state, so their order matters: the gold in slot 47 and the paper in slot 36 stay for
 * the later lines. The last check casts h to ScreenHandlerInvoker, so this code needs the mixins
 * applied first.
 */
package dev.bridenex.client

import dev.bridenex.BackpackApi
import dev.bridenex.mixin.ScreenHandlerInvoker
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_634
import net.minecraft.class_638
import net.minecraft.class_746

/** Runs in the stand-in's class loader (mixins applied): the back and storage slots' rules on a player's inventory handler. */
object SlotRulesProbe {
    /**
     * Static, so the test can call run by reflection with a null receiver.
     */
    @JvmStatic
    fun run(): List<String> {
        // Registered before any stack of BACKPACK is made.
        BackpackApi.registerItem()
        // A new stack each call, so the one tried on slot 47 is a second backpack, not the
        // equipped one.
        fun backpack() = class_1799(BackpackApi.BACKPACK, 1).also { BackpackApi.applyTier(it, "small", 27, 0, "") }
        val player = class_746(class_638(), class_634(), "Steve")
        val h = player.field_7498
        BackpackApi.equipInv(player).method_5447(0, backpack())
        val out = ArrayList<String>()
        // Slots 73 and 74 are storage indexes 26 and 27; the report expects true, then false.
        out += "73 takes paper: ${h.method_7611(73).method_7680(class_1799(class_1802.field_8407, 1))}"
        out += "74 takes paper: ${h.method_7611(74).method_7680(class_1799(class_1802.field_8407, 1))}"
        out += "47 takes a backpack: ${h.method_7611(47).method_7680(backpack())}"
        // 3 gold in slot 47, plus 2 more from method_34254 below, before the THROW click.
        h.method_7611(47).method_53512(class_1799(class_1802.field_8695, 3))
        h.method_34254(class_1799(class_1802.field_8695, 2))
        h.method_7593(47, 0, class_1713.field_7795, player)
        // The report expects "5 gold, cursor empty": 3 + 2 end up in slot 47.
        out += "THROW on 47: ${h.method_7611(47).method_7677().method_7947()} gold, cursor ${if (h.method_34255().method_7960()) "empty" else "held"}"
        h.method_7611(36).method_53512(class_1799(class_1802.field_8407, 4))
        h.method_7593(36, 0, class_1713.field_7795, player)
        // 4 paper in hotbar slot 36; after the same click the report expects 3.
        out += "THROW on the hotbar: ${h.method_7611(36).method_7677().method_7947()} paper"
        val paper = class_1799(class_1802.field_8407, 4)
        // Start 46 and end 101 cover handler slots 46..100. The report expects false with all 4
        // paper still in the stack.
        out += "insert 46..100: ${(h as ScreenHandlerInvoker).`bridenex$invokeInsertItem`(paper, 46, 101, false)}, ${paper.method_7947()} paper left"
        return out
    }
}
