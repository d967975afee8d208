// Stand-in for Minecraft's PlayerEntity (entity.player.PlayerEntity).
package net.minecraft;

public abstract class class_1657 extends class_1297 {
}
