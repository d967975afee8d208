// Stand-in for Minecraft's ScreenHandler (screen.ScreenHandler).
package net.minecraft;

public abstract class class_1703 {
}
