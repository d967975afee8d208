// Stand-in for Minecraft's PlayerEntityRenderer (client.render.entity.PlayerEntityRenderer): a player model
// and its feature renderers.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007() {
        super(new class_591<>());
    }
}
