// Stand-in for Minecraft's ServerPlayerEntity (server.network.ServerPlayerEntity).
package net.minecraft;

public class class_3222 extends class_1657 {
}
