// Stand-in for Minecraft's ClientPlayerEntity (client.network.ClientPlayerEntity).
package net.minecraft;

public class class_746 extends class_742 {
}
