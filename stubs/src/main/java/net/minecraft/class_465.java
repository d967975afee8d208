// Stand-in for Minecraft's HandledScreen (client.gui.screen.ingame.HandledScreen).
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
    }
}
