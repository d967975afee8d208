// Stand-in for Minecraft's Window (client.util.Window): a fixed framebuffer size and GUI scale, no real window.
package net.minecraft;

public class class_1041 {
    private static final long HANDLE = 1L;
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    /**
     * Always 1 in this stub, unlike the game, where this is the GLFW window handle.
     */
    public long method_4490() {
        return HANDLE;
    }

    public double method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        int w = (int) (framebufferWidth / scaleFactor);
        return framebufferWidth / scaleFactor > w ? w + 1 : w;
    }

    public int method_4502() {
        int h = (int) (framebufferHeight / scaleFactor);
        return framebufferHeight / scaleFactor > h ? h + 1 : h;
    }
}
