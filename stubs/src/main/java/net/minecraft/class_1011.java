// Stand-in for Minecraft's NativeImage (client.texture.NativeImage).
package net.minecraft;

public class class_1011 implements AutoCloseable {
    @Override
    public void close() {
    }
}
