// Stand-in for Minecraft's ScreenHandlerType (screen.ScreenHandlerType): a kind of screen handler.
package net.minecraft;

public class class_3917<T extends class_1703> {
}
