/*
 * Presents a 54-slot inventory that mirrors the container component of the player's equipped
 * backpack. Every read or write first calls bind, which reloads items whenever the equipped stack
 * or its component is a different object from the last load. Every change calls flush, which turns
 * items into a new component on that same stack and marks the equipment inventory dirty. On the
 * client, bind and flush do nothing, so items keeps whatever the slots set.
 */
package dev.bridenex

import net.minecraft.class_1262
import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2371
import net.minecraft.class_9288
import net.minecraft.class_9334

class BackpackStorage(private val player: class_1657) : class_1263 {
    private var bound: class_1799 = class_1799.field_8037
    private var boundComp: class_9288? = null
    private val items: class_2371<class_1799> = class_2371.method_10213(54, class_1799.field_8037)

    private val isClient get() = player.method_37908().field_9236

    // Reloads the slots from the equipped backpack when it or its contents changed.
    private fun bind() {
        if (isClient) return
        val cur = BackpackApi.equippedStack(player)
        val comp = if (BackpackApi.isBackpack(cur)) cur.method_57824(class_9334.field_49622) as class_9288? else null
        // Compares by identity, so an equal but newly made component still causes a reload.
        if (cur === bound && comp === boundComp) return
        bound = cur
        boundComp = comp
        for (i in 0 until 54) items[i] = class_1799.field_8037
        comp?.method_57492(items)
    }

    // Writes the slots back into the bound backpack's container component.
    private fun flush() {
        if (isClient) return
        val cur = BackpackApi.equippedStack(player)
        if (!BackpackApi.isBackpack(cur)) return
        // Writes only into the stack the items were loaded from, so swapping backpacks never
        // copies one backpack's contents into another.
        if (cur !== bound) return
        val newComp = class_9288.method_57493(items)
        cur.method_57379(class_9334.field_49622, newComp)
        // Recording the new component keeps the next bind from reloading what was just written.
        boundComp = newComp
        BackpackApi.equipInv(player).method_5431()
    }

    /**
     * Clearing bound forces a reload, on the server at once and on the client at the next
     * server-side bind.
     */
    fun invalidate() {
        bound = class_1799.field_8037
        boundComp = null
        if (!isClient) bind()
    }

    fun hiddenOnClient(): Boolean = isClient && (BackpackClientFlags.hideStorageSlots || !BackpackClientFlags.panelOpen)

    fun activeSize(): Int = BackpackApi.size(BackpackApi.equippedStack(player))

    override fun method_5439(): Int = 54

    override fun method_5442(): Boolean {
        bind()
        return items.all { it.method_7960() }
    }

    override fun method_5438(slot: Int): class_1799 {
        bind()
        return items[slot]
    }

    override fun method_5434(slot: Int, amount: Int): class_1799 {
        bind()
        val r = class_1262.method_5430(items, slot, amount)
        // Empty results skip the write-back, since nothing changed.
        if (!r.method_7960()) flush()
        return r
    }

    override fun method_5441(slot: Int): class_1799 {
        bind()
        val r = items[slot]
        items[slot] = class_1799.field_8037
        if (!r.method_7960()) flush()
        return r
    }

    override fun method_5447(slot: Int, stack: class_1799) {
        bind()
        items[slot] = stack
        flush()
    }

    override fun method_5431() = flush()

    override fun method_5443(p: class_1657): Boolean = p === player

    override fun method_5448() {
        bind()
        for (i in 0 until 54) items[i] = class_1799.field_8037
        flush()
    }
}
