// Stand-in for Minecraft's InventoryScreen (client.gui.screen.ingame.InventoryScreen): the player's
// inventory and crafting grid, with a recipe book; the background is a placeholder box.
package net.minecraft;

public class class_490 extends class_485<class_1723> implements class_518 {
    private static final class_2960 BACKGROUND = class_2960.method_60655("minecraft", "textures/gui/container/inventory.png");
    private final class_507 recipeBook = new class_507();

    public class_490(class_1657 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43470("Crafting"));
        this.titleX = 97;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25290(BACKGROUND, field_2776, field_2800, 0f, 0f, backgroundWidth, backgroundHeight, 256, 256);
    }

    @Override
    public class_507 method_2659() {
        return recipeBook;
    }
}
