// Stand-in for Minecraft's FeatureRenderer (client.render.entity.feature.FeatureRenderer).
package net.minecraft;

public abstract class class_3887<T extends class_1297, M> {
}
