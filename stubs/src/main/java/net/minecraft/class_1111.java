// Stand-in for Minecraft's Sound (client.sound.Sound).
package net.minecraft;

public class class_1111 {
    // client.sound.Sound$RegistrationType
    public enum class_1112 {
    }
}
