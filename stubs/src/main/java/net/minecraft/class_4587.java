// Stand-in for Minecraft's MatrixStack (client.util.math.MatrixStack).
package net.minecraft;

public class class_4587 {
    // client.util.math.MatrixStack$Entry
    public static class class_4665 {
    }
}
