// Stand-in for Minecraft's CreativeInventoryScreen (client.gui.screen.ingame.CreativeInventoryScreen): the
// creative inventory; the background is a placeholder box.
package net.minecraft;

public class class_481 extends class_485<class_1703> {
    private static final class_2960 BACKGROUND = class_2960.method_60655("minecraft", "textures/gui/container/creative_inventory/tab_items.png");

    public class_481(class_1703 handler, class_1661 inventory) {
        super(handler, inventory, class_2561.method_43470("Creative"));
        this.backgroundWidth = 195;
        this.backgroundHeight = 136;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Draws only the items-tab texture; the game draws the selected tab's background.
        context.method_25290(BACKGROUND, field_2776, field_2800, 0f, 0f, backgroundWidth, backgroundHeight, 256, 256);
    }
}
