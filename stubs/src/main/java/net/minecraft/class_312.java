// Stand-in for Minecraft's Mouse (client.Mouse).
package net.minecraft;

public class class_312 {
}
