// Stand-in for Minecraft's AbstractClientPlayerEntity (client.network.AbstractClientPlayerEntity).
package net.minecraft;

public abstract class class_742 extends class_1657 {
}
