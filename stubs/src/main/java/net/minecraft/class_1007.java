// Stand-in for Minecraft's PlayerEntityRenderer (client.render.entity.PlayerEntityRenderer).
package net.minecraft;

public class class_1007 {
}
