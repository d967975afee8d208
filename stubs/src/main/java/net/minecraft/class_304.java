// Stand-in for Minecraft's KeyBinding (client.option.KeyBinding).
package net.minecraft;

public class class_304 {
}
