// Stand-in for Minecraft's Slot (screen.slot.Slot): one inventory slot shown at (x, y) in a screen.
package net.minecraft;

import java.util.Optional;

public class class_1735 {
    private final int index;
    public final class_1263 field_7871;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() {
        return index;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_53512(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }

    public void method_7668() {
        field_7871.method_5431();
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    public int method_7675() {
        return field_7871.method_5444();
    }

    public int method_7676(class_1799 stack) {
        return Math.min(method_7675(), stack.method_7914());
    }

    public boolean method_7682() {
        return true;
    }

    public class_1799 method_7671(int amount) {
        return field_7871.method_5434(index, amount);
    }

    /** Takes up to min(min, max) items if the player may take them. */
    public Optional<class_1799> tryTakeStackRange(int min, int max, class_1657 player) {
        // Unlike the game's Slot, there is no canTakePartial check that refuses to take fewer
        // items than the slot holds.
        if (!method_7674(player)) return Optional.empty();
        min = Math.min(min, max);
        class_1799 taken = method_7671(min);
        if (taken.method_7960()) return Optional.empty();
        if (method_7677().method_7960()) method_53512(class_1799.field_8037);
        return Optional.of(taken);
    }

    public class_1799 takeStackRange(int min, int max, class_1657 player) {
        Optional<class_1799> taken = tryTakeStackRange(min, max, player);
        taken.ifPresent(s -> method_7667(player, s));
        return taken.orElse(class_1799.field_8037);
    }

    /** Puts up to {@code count} of {@code stack} into this slot; gives what is left of it. */
    public class_1799 insertStack(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) return stack;
        class_1799 here = method_7677();
        int n = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - here.method_7947());
        if (n <= 0) return stack;
        if (here.method_7960()) method_53512(stack.method_7971(n));
        else if (class_1799.method_31577(here, stack)) {
            stack.method_7934(n);
            here.method_7939(here.method_7947() + n);
            method_53512(here);
        }
        return stack;
    }

    @Override
    public String toString() {
        return "Slot{" + field_7874 + " " + field_7871.getClass().getSimpleName() + "[" + index + "] at " + field_7873 + "," + field_7872 + "}";
    }
}
