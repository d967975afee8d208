// Stand-in for Minecraft's EntityModel (client.render.entity.model.EntityModel): the base of entity models.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
}
