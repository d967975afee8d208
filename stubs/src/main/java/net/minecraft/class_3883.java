// Stand-in for Minecraft's FeatureRendererContext (client.render.entity.feature.FeatureRendererContext).
package net.minecraft;

public interface class_3883<T extends class_1297, M> {
}
