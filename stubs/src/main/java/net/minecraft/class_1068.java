// Stand-in for Minecraft's DefaultSkinHelper (client.util.DefaultSkinHelper).
package net.minecraft;

public class class_1068 {
}
