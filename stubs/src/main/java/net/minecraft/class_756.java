// Stand-in for Minecraft's BuiltinModelItemRenderer (client.render.item.BuiltinModelItemRenderer): the
// renderer of "builtin/entity" item models. The game's own builtin items (chests, shields ...) are not in
// the stand-in, so the base draws nothing; GeckoLib's item renderer extends it.
package net.minecraft;

public class class_756 {
    public class_756() {
    }

    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
    }
}
