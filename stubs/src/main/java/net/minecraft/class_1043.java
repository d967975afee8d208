// Stand-in for Minecraft's NativeImageBackedTexture (client.texture.NativeImageBackedTexture).
package net.minecraft;

public class class_1043 {
}
