// Stand-in for Minecraft's PlayerScreenHandler (screen.PlayerScreenHandler): the survival inventory's
// slots: 0 crafting result, 1-4 crafting grid, 5-8 armor (head first), 9-35 main, 36-44 hotbar,
// 45 offhand, at the game's positions.
package net.minecraft;

public class class_1723 extends class_1703 {
    private final class_1731 craftingResult = new class_1731();
    private final class_1277 craftingInput = new class_1277(4);
    private final class_1657 owner;

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        this.owner = owner;
        method_7621(new class_1735(craftingResult, 0, 154, 28));
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) method_7621(new class_1735(craftingInput, j + i * 2, 98 + j * 18, 18 + i * 18));
        // These are plain slots that take any stack. The game's armor slots only accept items for
        // their equipment slot.
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) method_7621(new class_1735(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 before = stack.method_7972();
        boolean moved;
        // Nothing goes to the armor or offhand slots here. The game sends equippable items there
        // first.
        if (index == 0) moved = method_7616(stack, 9, 45, true);
        else if (index < 9) moved = method_7616(stack, 9, 45, false);
        else if (index < 36) moved = method_7616(stack, 36, 45, false);
        else if (index < 45) moved = method_7616(stack, 9, 36, false);
        else moved = method_7616(stack, 9, 45, false);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        if (stack.method_7947() == before.method_7947()) return class_1799.field_8037;
        slot.method_7667(player, stack);
        return before;
    }
}
