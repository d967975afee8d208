// Stand-in for Minecraft's BipedEntityModel (client.render.entity.model.BipedEntityModel): the body part
// (pivot at the neck, as in the game's standing pose).
package net.minecraft;

public class class_572<T extends class_1297> extends class_583<T> {
    public final class_630 field_3391 = new class_630(0f, 0f, 0f);
}
