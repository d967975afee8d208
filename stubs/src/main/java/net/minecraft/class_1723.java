// Stand-in for Minecraft's PlayerScreenHandler (screen.PlayerScreenHandler).
package net.minecraft;

public class class_1723 extends class_1703 {
}
