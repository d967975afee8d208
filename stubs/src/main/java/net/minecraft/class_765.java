// Stand-in for Minecraft's LightmapTextureManager (client.render.LightmapTextureManager): light packing.
package net.minecraft;

public class class_765 {
    private class_765() {
    }

    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
