// Stand-in for Minecraft's OverlayTexture (client.render.OverlayTexture).
package net.minecraft;

public class class_4608 {
}
