// Stand-in for Minecraft's CreativeInventoryScreen (client.gui.screen.ingame.CreativeInventoryScreen).
package net.minecraft;

public class class_481 extends class_485<class_1703> {
    private class_481() {
        super(null, null, class_2561.method_43470(""));
    }
}
