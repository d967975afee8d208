// Stand-in for Minecraft's PlayerEntityModel (client.render.entity.model.PlayerEntityModel).
package net.minecraft;

public class class_591<T extends class_1297> extends class_572<T> {
}
