// Stand-in for Minecraft's Camera (client.render.Camera).
package net.minecraft;

public class class_4184 {
}
