// Stand-in for Minecraft's PlayerEntityModel (client.render.entity.model.PlayerEntityModel).
package net.minecraft;

public class class_591 {
}
