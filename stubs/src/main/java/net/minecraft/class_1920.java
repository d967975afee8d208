// Stand-in for Minecraft's BlockRenderView (world.BlockRenderView): a block view with light levels.
package net.minecraft;

public interface class_1920 extends class_1922 {
    int method_8314(class_1944 type, class_2338 pos);
}
