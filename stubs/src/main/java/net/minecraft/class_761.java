// Stand-in for Minecraft's WorldRenderer (client.render.WorldRenderer).
package net.minecraft;

public class class_761 {
}
