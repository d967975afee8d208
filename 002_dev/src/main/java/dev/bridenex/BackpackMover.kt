/*
 * Handles a quick-move between the backpack slots and the player's inventory slots numbered below
 * 36, and only on the server. The method first finds the handler range holding each kind of slot.
 * It then picks the direction from the source slot and calls the handler's insert method on the
 * other range. While the insert aims at the backpack, a thread-local flag is raised, and
 * insertIntoBackpackAllowed exposes it to code on the same thread.
 */
package dev.bridenex

import dev.bridenex.mixin.ScreenHandlerInvoker
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1719
import net.minecraft.class_1731
import net.minecraft.class_1735
import net.minecraft.class_1799

object BackpackMover {
    // Set only while a quick-move targets the backpack slots.
    private val allowInsert: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }
    @JvmStatic fun insertIntoBackpackAllowed(): Boolean = allowInsert.get()

    @JvmStatic
    fun move(handler: class_1703, player: class_1657, slotId: Int) {
        if (player.method_37908().field_9236) return
        if (!handler.method_7597(player)) return
        if (slotId !in handler.field_7761.indices) return
        val slot: class_1735 = handler.field_7761[slotId]
        if (!slot.method_7681()) return

        var bpStart = -1
        var bpEnd = -1
        var piStart = -1
        var piEnd = -1
        // Records the first index and one past the last for each kind, so slots at indices 46 to
        // 99 give bpStart 46 and bpEnd 100.
        for (i in handler.field_7761.indices) {
            val s = handler.field_7761[i]
            val inv = s.field_7871
            if (inv is BackpackStorage) {
                if (bpStart < 0) bpStart = i
                bpEnd = i + 1
            } else if (inv is class_1661 && s.method_34266() < 36) {
                if (piStart < 0) piStart = i
                piEnd = i + 1
            }
        }
        if (bpStart < 0 || piStart < 0) return
        // The insert call takes a plain index range, so any foreign slot inside either range
        // cancels the move.
        for (i in bpStart until bpEnd) if (handler.field_7761[i].field_7871 !is BackpackStorage) return
        for (i in piStart until piEnd) {
            val s = handler.field_7761[i]
            if (s.field_7871 !is class_1661 || s.method_34266() >= 36) return
        }

        val fromBackpack = slot.field_7871 is BackpackStorage
        if (!fromBackpack) {
            if (slot.field_7871 is class_1731) return
            if (slot is class_1719) return
            if (slot.field_7871 is class_1661 && slot.method_34266() >= 36) return
            // This is the slot's own permission check on taking the stack, the same method
            // BackpackStorageSlot overrides.
            if (!slot.method_7674(player)) return
        }

        val stack: class_1799 = slot.method_7677()
        val before = stack.method_7947()
        val invoker = handler as ScreenHandlerInvoker
        // The insert changes the stack in place, and moved reports whether anything was placed.
        val moved = if (fromBackpack) {
            invoker.`bridenex$invokeInsertItem`(stack, piStart, piEnd, false)
        } else {
            allowInsert.set(true)
            try {
                invoker.`bridenex$invokeInsertItem`(stack, bpStart, bpEnd, false)
            } finally {
                allowInsert.set(false)
            }
        }
        if (!moved) return
        // An emptied stack is replaced by the shared empty stack, while a partly moved one only
        // marks the slot changed.
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037) else slot.method_7668()
        if (before != stack.method_7947()) slot.method_7667(player, stack)
        handler.method_7623()
    }
}
