// Stand-in for Minecraft's Item (item.Item).
package net.minecraft;

public class class_1792 implements class_1935 {
    // item.Item$Settings
    public static class class_1793 {
    }

    // item.Item$TooltipContext
    public interface class_9635 {
    }
}
