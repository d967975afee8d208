// Stand-in for Minecraft's ScreenHandler (screen.ScreenHandler): the slots of an open container and
// the cursor stack; clicks (pick up / place / swap, quick move, throw) move stacks as the game does.
package net.minecraft;

import java.util.Optional;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private final class_3917<?> type;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public abstract boolean method_7597(class_1657 player);

    /** Shift-click on slot {@code slot}: moves its stack elsewhere; gives a copy of what was there, or empty. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** Sends changed slots to the other side (nothing to send in the stand-in). */
    public void method_7623() {
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34254(class_1799 stack) {
        this.cursorStack = stack;
    }

    /**
     * Only pickup, quick move and throw clicks are handled. The game's method also handles hotbar
     * swap, clone, drag (quick craft) and collect-all clicks.
     */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType == class_1713.field_7790) pickup(slotIndex, button, player);
        else if (actionType == class_1713.field_7794) {
            if (slotIndex < 0) return;
            class_1735 slot = field_7761.get(slotIndex);
            if (!slot.method_7674(player)) return;
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && slot.method_7677().method_7909() == moved.method_7909()) moved = method_7601(player, slotIndex);
        } else if (actionType == class_1713.field_7795) {
            if (!cursorStack.method_7960() || slotIndex < 0) return;
            class_1735 slot = field_7761.get(slotIndex);
            int n = button == 0 ? 1 : slot.method_7677().method_7947();
            slot.takeStackRange(n, Integer.MAX_VALUE, player); // thrown out of the world's reach
        }
    }

    private void pickup(int slotIndex, int button, class_1657 player) {
        if (button != 0 && button != 1) return;
        if (slotIndex == -999) { // clicked outside: the cursor stack is thrown
            if (!cursorStack.method_7960()) {
                // The cursor stack is only discarded here (a single item of it with button 1). The
                // game drops it into the world as an item entity.
                if (button == 0) cursorStack = class_1799.field_8037;
                else cursorStack.method_7934(1);
            }
            return;
        }
        if (slotIndex < 0) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 here = slot.method_7677();
        class_1799 cursor = cursorStack;
        // The game first lets the items in the slot and on the cursor handle the click themselves,
        // as bundles do. Here no item gets that chance.
        if (here.method_7960()) {
            if (!cursor.method_7960()) cursorStack = slot.insertStack(cursor, button == 0 ? cursor.method_7947() : 1);
        } else if (slot.method_7674(player)) {
            if (cursor.method_7960()) {
                int n = button == 0 ? here.method_7947() : (here.method_7947() + 1) / 2;
                Optional<class_1799> taken = slot.tryTakeStackRange(n, Integer.MAX_VALUE, player);
                taken.ifPresent(s -> {
                    cursorStack = s;
                    slot.method_7667(player, s);
                });
            } else if (slot.method_7680(cursor)) {
                if (class_1799.method_31577(here, cursor)) {
                    cursorStack = slot.insertStack(cursor, button == 0 ? cursor.method_7947() : 1);
                } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                    slot.method_53512(cursor);
                    cursorStack = here;
                }
            } else if (class_1799.method_31577(here, cursor)) {
                slot.tryTakeStackRange(here.method_7947(), cursor.method_7914() - cursor.method_7947(), player).ifPresent(s -> {
                    cursor.method_7939(cursor.method_7947() + s.method_7947());
                    slot.method_7667(player, s);
                });
            }
        }
        slot.method_7668();
    }

    /** Moves {@code stack} into slots start..end (merging first, then the first empty slot); true if any moved. */
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean moved = false;
        int i = fromLast ? endIndex - 1 : startIndex;
        if (stack.method_7914() > 1) {
            while (!stack.method_7960() && (fromLast ? i >= startIndex : i < endIndex)) {
                class_1735 slot = field_7761.get(i);
                class_1799 here = slot.method_7677();
                if (!here.method_7960() && class_1799.method_31577(stack, here)) {
                    int total = here.method_7947() + stack.method_7947();
                    int max = slot.method_7676(here);
                    if (total <= max) {
                        stack.method_7939(0);
                        here.method_7939(total);
                        slot.method_7668();
                        moved = true;
                    } else if (here.method_7947() < max) {
                        stack.method_7934(max - here.method_7947());
                        here.method_7939(max);
                        slot.method_7668();
                        moved = true;
                    }
                }
                i += fromLast ? -1 : 1;
            }
        }
        if (!stack.method_7960()) {
            i = fromLast ? endIndex - 1 : startIndex;
            while (fromLast ? i >= startIndex : i < endIndex) {
                class_1735 slot = field_7761.get(i);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
                    slot.method_7668();
                    moved = true;
                    break;
                }
                i += fromLast ? -1 : 1;
            }
        }
        return moved;
    }
}
