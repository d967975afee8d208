// Stand-in for Minecraft's InputUtil (client.util.InputUtil).
package net.minecraft;

public class class_3675 {
    // client.util.InputUtil$Type
    public enum class_307 {
    }
}
