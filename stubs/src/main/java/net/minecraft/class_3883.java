// Stand-in for Minecraft's FeatureRendererContext (client.render.entity.feature.FeatureRendererContext):
// what a feature renderer reads its entity model from.
package net.minecraft;

public interface class_3883<T extends class_1297, M extends class_583<T>> {
    M method_4038();
}
