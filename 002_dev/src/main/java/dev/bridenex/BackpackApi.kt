/*
 * Registers the backpack item under the bridenex namespace and reads and writes its per-stack
 * settings (hw_tier, hw_size, hw_color, hw_model) in the compound held by component field_49628.
 * Every getter first checks isBackpack, so a non-backpack stack yields a fallback value.
 * isBackpack stays false until registerItem has run. addOverflow loads the equipped stack's
 * field_49622 contents, merges and then fills within the backpack's size, and writes the list back
 * before refreshing the player's open views.
 */
package dev.bridenex

import net.minecraft.class_1277
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2371
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9279
import net.minecraft.class_9288
import net.minecraft.class_9334

/** Backpack: nested storage in the equipment slot. */
object BackpackApi {
    const val NS = "bridenex"
    const val STORAGE_X = -173
    const val STORAGE_Y = 8
    /**
     * Upper bound for hw_size and the length of the list built in addOverflow.
     */
    const val MAX_SLOTS = 54

    /** Build revision, reported in the init log. */
    const val REV = 23

    @JvmStatic
    fun storageX(): Int = STORAGE_X

    @JvmStatic
    fun storageY(): Int = STORAGE_Y

    /**
     * Read by isBackpack so BACKPACK is never compared before the lateinit is assigned.
     */
    @Volatile
    private var registered = false

    lateinit var BACKPACK: class_1792
        private set

    /** Registers the backpack item once. */
    fun registerItem() {
        // A repeat call returns here without registering again.
        if (registered) return
        registered = true
        val reg = class_7923.field_41178
        val id = class_2960.method_60655(NS, "backpack")
        val settings = class_1792.class_1793().method_7889(1)
        BACKPACK = class_2378.method_10230(reg, id, BackpackItem(settings))
    }

    /**
     * registered is tested before BACKPACK because reading the lateinit before registerItem would
     * throw.
     */
    fun isBackpack(stack: class_1799): Boolean =
        !stack.method_7960() && registered && stack.method_7909() == BACKPACK

    private fun customData(stack: class_1799): class_2487? =
        stack.method_57824(class_9334.field_49628)?.method_57461()

    fun tierId(stack: class_1799): String =
        if (!isBackpack(stack)) "" else customData(stack)?.method_10558("hw_tier") ?: ""

    fun size(stack: class_1799): Int {
        if (!isBackpack(stack)) return 0
        val nbt = customData(stack) ?: return 0
        // Clamped to 0..54, so a stored 80 reads as 54 and a negative value as 0.
        return nbt.method_10550("hw_size").coerceIn(0, MAX_SLOTS)
    }

    fun color(stack: class_1799): Int {
        if (!isBackpack(stack)) return 0xFFFFFF
        // A stored 0 counts as unset and becomes 0xFFFFFF, so 0 itself cannot be kept as a color.
        return customData(stack)?.method_10550("hw_color")?.takeIf { it != 0 } ?: 0xFFFFFF
    }

    fun model(stack: class_1799): String =
        if (!isBackpack(stack)) "" else customData(stack)?.method_10558("hw_model") ?: ""

    fun applyTier(stack: class_1799, tierId: String, size: Int, color: Int, model: String) {
        // Starts from the existing compound when there is one, so its other keys carry over into
        // the component written at the end. Size is clamped to 1..54, e.g. 0 is stored as 1.
        // Unlike the getters, this does no isBackpack check.
        val nbt = customData(stack) ?: class_2487()
        nbt.method_10582("hw_tier", tierId)
        nbt.method_10569("hw_size", size.coerceIn(1, MAX_SLOTS))
        nbt.method_10569("hw_color", color)
        nbt.method_10582("hw_model", model)
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt))
    }

    /**
     * A player object that does not implement BackpackEquipAccess throws ClassCastException here.
     */
    fun equipInv(player: class_1657): class_1277 =
        (player as BackpackEquipAccess).`bridenex$equip`()

    /**
     * Slot 0 of that inventory holds the equipped backpack.
     */
    fun equippedStack(player: class_1657): class_1799 = equipInv(player).method_5438(0)

    /** Put overflow stacks into the equipped backpack; what does not fit stays in [stack]. */
    fun addOverflow(player: class_1657, stack: class_1799): Boolean {
        // Returns false when the world's field_9236 flag is set, when the stack is empty or when
        // the stack is itself a backpack, so backpacks cannot nest through this path.
        if (player.method_37908().field_9236 || stack.method_7960() || isBackpack(stack)) return false
        val equipped = equippedStack(player)
        val size = size(equipped)
        // A missing or non-backpack equipped stack has size 0 and stops here.
        if (size <= 0 || !BackpackRestrictions.allowed(stack)) return false
        // Always 54 entries whatever size is; indices at or above size are written back as loaded.
        val items = class_2371.method_10213(MAX_SLOTS, class_1799.field_8037)
        equipped.method_57824(class_9334.field_49622)?.method_57492(items)
        var changed = false
        // The first pass tops up matching stacks to their method_7914 limit before any empty slot
        // is used. For example, a slot holding 60 of 64 takes 4 of an incoming 10, leaving 6 for
        // the second pass.
        for (i in 0 until size) {
            if (stack.method_7960()) break
            val cur = items[i]
            if (!cur.method_7960() && class_1799.method_31577(cur, stack)) {
                val room = cur.method_7914() - cur.method_7947()
                if (room > 0) {
                    val move = minOf(room, stack.method_7947())
                    cur.method_7939(cur.method_7947() + move)
                    stack.method_7934(move)
                    changed = true
                }
            }
        }
        // The second pass places the remainder into empty slots, at most method_7914 per slot.
        for (i in 0 until size) {
            if (stack.method_7960()) break
            if (items[i].method_7960()) {
                val move = minOf(stack.method_7914(), stack.method_7947())
                items[i] = stack.method_46651(move)
                stack.method_7934(move)
                changed = true
            }
        }
        // After the list is stored, only the first BackpackStorage found among the handler's slots
        // is invalidated before method_7623 runs.
        if (changed) {
            equipped.method_57379(
                class_9334.field_49622,
                class_9288.method_57493(items),
            )
            equipInv(player).method_5431()
            val sh = player.field_7498
            for (slot in sh.field_7761) {
                val inv = slot.field_7871
                if (inv is BackpackStorage) {
                    inv.invalidate()
                    break
                }
            }
            sh.method_7623()
        }
        // True means at least part of the stack moved; the remainder is left in stack.
        return changed
    }
}
