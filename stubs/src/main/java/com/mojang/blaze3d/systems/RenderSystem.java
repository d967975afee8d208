// Stand-in for blaze3d's RenderSystem: no GPU; the render state the mods set is only recorded.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean cull = true;

    private RenderSystem() {
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }
}
