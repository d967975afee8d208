// Stand-in for Minecraft's PlayerInventory (entity.player.PlayerInventory): 36 main slots (0-8 the
// hotbar), 4 armor slots (36-39, feet first) and the offhand (40). insertStack merges into matching
// stacks, then fills empty main slots, as the game does.
package net.minecraft;

import java.util.List;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    private final List<class_2371<class_1799>> combined = List.of(field_7547, field_7548, field_7544);
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public class_1799 method_7391() {
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public boolean method_5442() {
        for (List<class_1799> list : combined) for (class_1799 s : list) if (!s.method_7960()) return false;
        return true;
    }

    private class_2371<class_1799> listOf(int slot) {
        for (class_2371<class_1799> list : combined) {
            if (slot < list.size()) return list;
            slot -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (class_2371<class_1799> list : combined) {
            if (slot < list.size()) return slot;
            slot -= list.size();
        }
        return -1;
    }

    @Override
    public class_1799 method_5438(int slot) {
        class_2371<class_1799> list = slot < 0 ? null : listOf(slot);
        return list == null ? class_1799.field_8037 : list.get(indexIn(slot));
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_2371<class_1799> list = slot < 0 ? null : listOf(slot);
        return list == null ? class_1799.field_8037 : class_1262.method_5430(list, indexIn(slot), amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_2371<class_1799> list = slot < 0 ? null : listOf(slot);
        return list == null ? class_1799.field_8037 : class_1262.method_5428(list, indexIn(slot));
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        class_2371<class_1799> list = slot < 0 ? null : listOf(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return player == field_7546;
    }

    @Override
    public void method_5448() {
        for (class_2371<class_1799> list : combined) list.clear();
    }

    /** The first empty main slot, or -1. */
    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
        return -1;
    }

    /** The slot (selected, offhand, then main) whose stack matches {@code stack} and has room, or -1. */
    public int method_7390(class_1799 stack) {
        if (hasRoom(method_5438(field_7545), stack)) return field_7545;
        if (hasRoom(method_5438(40), stack)) return 40;
        for (int i = 0; i < field_7547.size(); i++) if (hasRoom(field_7547.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRoom(class_1799 existing, class_1799 stack) {
        return !existing.method_7960() && class_1799.method_31577(existing, stack)
                && existing.method_7914() > 1 && existing.method_7947() < maxCountFor(existing);
    }

    /** Moves what fits of {@code stack} into one slot; gives the count left over. */
    private int addStack(class_1799 stack) {
        int slot = method_7390(stack);
        if (slot == -1) slot = method_7376();
        if (slot == -1) return stack.method_7947();
        class_1799 existing = method_5438(slot);
        int count = stack.method_7947();
        if (existing.method_7960()) {
            existing = stack.method_46651(0);
            method_5447(slot, existing);
        }
        int room = Math.min(count, maxCountFor(stack) - existing.method_7947());
        if (room <= 0) return count;
        existing.method_7939(existing.method_7947() + room);
        return count - room;
    }

    /** Puts as much of {@code stack} as fits into the inventory (the stack shrinks by what went in). */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before;
        do {
            before = stack.method_7947();
            stack.method_7939(addStack(stack));
        } while (!stack.method_7960() && stack.method_7947() < before);
        return stack.method_7947() < before;
    }

    /** Inserts {@code stack} slot by slot; what does not fit is dropped (the stand-in world has nowhere to drop it). */
    public void method_7398(class_1799 stack) {
        while (!stack.method_7960()) {
            int left = addStack(stack);
            if (left == stack.method_7947()) break;
            stack.method_7939(left);
        }
    }

    /** The inventory as the game saves it: a list of stacks each with its Slot byte (armor from 100, offhand 150). */
    public class_2499 method_7384(class_2499 list) {
        for (int i = 0; i < method_5439(); i++) {
            class_1799 s = method_5438(i);
            if (s.method_7960()) continue;
            int base = i < 36 ? 0 : i < 40 ? 100 - 36 : 150 - 40;
            class_2487 nbt = (class_2487) s.method_57358(field_7546.method_56673());
            nbt.method_10566("Slot", class_2481.method_23233((byte) (i + base)));
            list.add(nbt);
        }
        return list;
    }

    public void method_7397(class_2499 list) {
        method_5448();
        for (class_2520 e : list) {
            if (!(e instanceof class_2487 nbt) || !(nbt.method_10580("Slot") instanceof class_2514)) continue;
            int slot = ((class_2514) nbt.method_10580("Slot")).number().intValue() & 255;
            class_1799 s = class_1799.method_57360(field_7546.method_56673(), nbt).orElse(class_1799.field_8037);
            if (slot < 36) field_7547.set(slot, s);
            else if (slot >= 100 && slot < 104) field_7548.set(slot - 100, s);
            else if (slot == 150) field_7544.set(0, s);
        }
    }
}
