// Stand-in for Minecraft's ClientPlayNetworkHandler (handed to connection listeners; the tree calls nothing on it).
package net.minecraft;

public class class_634 {
}
