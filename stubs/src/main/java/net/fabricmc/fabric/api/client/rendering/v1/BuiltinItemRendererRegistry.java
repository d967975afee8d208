// Stand-in for Fabric API's BuiltinItemRendererRegistry: the dynamic renderer of each item whose model is
// "builtin/entity" (the stand-in's ItemRenderer draws items with it).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

public final class BuiltinItemRendererRegistry {
    public static final BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry();
    private final Map<class_1935, DynamicItemRenderer> renderers = new HashMap<>();

    private BuiltinItemRendererRegistry() {
    }

    public void register(class_1935 item, DynamicItemRenderer renderer) {
        // Keyed by the argument itself; Fabric keys by its asItem() and rejects a null item or
        // renderer, and this stub does neither.
        if (renderers.putIfAbsent(item, renderer) != null) throw new IllegalArgumentException("Item " + item + " already has a builtin renderer!");
    }

    public DynamicItemRenderer get(class_1935 item) {
        return renderers.get(item);
    }

    @FunctionalInterface
    public interface DynamicItemRenderer {
        void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
    }
}
