// Stand-in for Minecraft's Inventories (inventory.Inventories): helpers over lists of stacks.
package net.minecraft;

import java.util.List;

public class class_1262 {
    private class_1262() {
    }

    /** Takes up to {@code amount} from slot {@code slot}; empty when the slot is out of range or empty. */
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).method_7960() && amount > 0
                ? stacks.get(slot).method_7971(amount) : class_1799.field_8037;
    }

    /** Takes the whole stack out of slot {@code slot}. */
    public static class_1799 method_5428(List<class_1799> stacks, int slot) {
        if (slot < 0 || slot >= stacks.size()) return class_1799.field_8037;
        class_1799 s = stacks.get(slot);
        stacks.set(slot, class_1799.field_8037);
        return s;
    }
}
