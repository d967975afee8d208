// Stand-in for Minecraft's SkinTextures (client.util.SkinTextures).
package net.minecraft;

public record class_8685() {
    // client.util.SkinTextures$Model
    public enum class_7920 {
    }
}
