// Stand-in for Minecraft's SimpleInventory (inventory.SimpleInventory): a fixed number of slots.
package net.minecraft;

public class class_1277 implements class_1263 {
    public final class_2371<class_1799> field_5828;

    public class_1277(int size) {
        this.field_5828 = class_2371.method_10213(size, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return field_5828.size();
    }

    @Override
    public boolean method_5442() {
        for (class_1799 s : field_5828) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < field_5828.size() ? field_5828.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 s = class_1262.method_5430(field_5828, slot, amount);
        if (!s.method_7960()) method_5431();
        return s;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 s = field_5828.get(slot);
        if (s.method_7960()) return class_1799.field_8037;
        field_5828.set(slot, class_1799.field_8037);
        return s;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        field_5828.set(slot, stack);
        method_5431();
    }

    /**
     * Empty in this stub, unlike the game's SimpleInventory, which tells its listeners the
     * inventory changed.
     */
    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        field_5828.clear();
        method_5431();
    }
}
