// Stand-in for Minecraft's LightmapTextureManager (client.render.LightmapTextureManager).
package net.minecraft;

public class class_765 {
}
