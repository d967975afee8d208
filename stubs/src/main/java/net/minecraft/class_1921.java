// Stand-in for Minecraft's RenderLayer (client.render.RenderLayer).
package net.minecraft;

public class class_1921 {
}
