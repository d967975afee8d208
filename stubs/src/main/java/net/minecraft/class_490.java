// Stand-in for Minecraft's InventoryScreen (client.gui.screen.ingame.InventoryScreen).
package net.minecraft;

public class class_490 extends class_485<class_1723> implements class_518 {
    private class_490() {
        super(null, null, class_2561.method_43470(""));
    }
}
