// Stand-in for Minecraft's ItemRenderer (client.render.item.ItemRenderer): an item with a Fabric builtin
// renderer is drawn by it (as "builtin/entity" models are); any other item is one flat textured quad.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

public class class_918 {
    private static final class_2960 ITEM_ATLAS = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack.method_7960()) return;
        matrices.method_22903();
        // The game applies the model's display-mode transformation before this shift; not here.
        matrices.method_22904(-0.5, -0.5, -0.5);
        BuiltinItemRendererRegistry.DynamicItemRenderer builtin = BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
        if (builtin != null) {
            builtin.render(stack, mode, matrices, vertexConsumers, light, overlay);
        } else {
            class_4587.class_4665 e = matrices.method_23760();
            class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23576(ITEM_ATLAS));
            // The game draws the baked model instead of this one quad.
            float[][] corners = {{0, 0, 0, 1}, {1, 0, 1, 1}, {1, 1, 1, 0}, {0, 1, 0, 0}};
            for (float[] c : corners) {
                vc.method_56824(e, c[0], c[1], 0.5f).method_1336(255, 255, 255, 255).method_22913(c[2], c[3])
                        .method_22922(overlay).method_60803(light).method_60831(e, 0f, 0f, 1f);
            }
        }
        matrices.method_22909();
    }
}
